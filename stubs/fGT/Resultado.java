package fGT;

import java.io.BufferedReader;
import java.util.List;

/**
 * Stand-in for the GT framework's action result (fGT): the latch between a long task and the GUI.
 */
public class Resultado {
	public BufferedReader[] resultado;
	public List<String> salidaAcumulada;
	public boolean errorEnElArchivo;
	public boolean ejecutoAccion;
	public boolean falloAccion;
	public boolean estaEnProceso;
	public String mensajeDeLaAccion;
}
