/*
 * Two parallel 42-slot string arrays that share one index; every slot is null until filled.
 */
package com.galreno.bean;

public class DayNumber {
	public String[] dayNumber = new  String[42];
	public String[] hasImage = new  String[42];
}
