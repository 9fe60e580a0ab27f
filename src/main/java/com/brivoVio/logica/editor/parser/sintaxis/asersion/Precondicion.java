/*
 * Empty subclass of Asersion that adds no fields or behaviour of its own.
 */
package com.brivoVio.logica.editor.parser.sintaxis.asersion;

import com.brivoVio.logica.editor.parser.sintaxis.Asersion;

public class Precondicion extends Asersion
{

}
