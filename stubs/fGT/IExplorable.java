package fGT;

/**
 * Stand-in for the GT framework's interface of that name (fGT): a marker.
 */
public interface IExplorable {
}
