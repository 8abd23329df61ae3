/*
 * Declares an empty class with no fields or methods.
 */
package com.example.wbn;

public class Left_gwc_cell 
{
}
