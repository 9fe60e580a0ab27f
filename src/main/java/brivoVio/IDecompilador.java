package brivoVio;

import java.util.List;

/**
 * Carga la clase compilada de un archivo fuente; el resultado va en info.
 */
public interface IDecompilador {
	public boolean decompilar(Object[] info, List<String> librerias);
}
