package brivoVio;

import java.util.List;

/**
 * Compila un archivo fuente; la información de entrada y salida va en info.
 */
public interface ICompilador {
	public boolean compilar(Object[] info, List<String> librerias);
}
