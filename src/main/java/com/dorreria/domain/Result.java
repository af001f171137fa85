/*
 * Pairs a result string with a hasCollected flag and also carries Error's members. The no-argument
 * constructor leaves the flag false and the string null.
 */
package com.dorreria.domain;

public class Result extends Error {
	
	private String result;
	private boolean hasCollected;
	public Result() {
	}
	public Result(String result, boolean hasCollected) {
		this.result = result;
		this.hasCollected = hasCollected;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public boolean isHasCollected() {
		return hasCollected;
	}
	public void setHasCollected(boolean hasCollected) {
		this.hasCollected = hasCollected;
	}
	

}
