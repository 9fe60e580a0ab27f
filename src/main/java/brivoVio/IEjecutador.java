package brivoVio;

/**
 * El que ejecuta o depura el código compilado.
 */
public interface IEjecutador {
}
