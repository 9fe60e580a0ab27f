package fGT;

/**
 * Stand-in for the GT framework's changeable interface (fGT).
 */
public interface ICambiable {
	public void cambiado();
}
