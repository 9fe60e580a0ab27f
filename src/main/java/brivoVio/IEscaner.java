package brivoVio;

/**
 * El escáner que separa en tokens el texto de un editor.
 */
public interface IEscaner {
}
