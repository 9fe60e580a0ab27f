package com.patrones.coloso.registrador;

/**
 * Stand-in for the platform's logger (com.patrones); nothing is called on it.
 */
public class Registrador {
}
