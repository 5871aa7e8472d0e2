/*
 * Holds one message's text and a type label, which defaults to "default".
 */
package api;

public class ApiMessage {
	public String text;
	public String type = "default";
	
	public ApiMessage(String text) {
		this.text = text;
	}
	
	public ApiMessage(String text, String type) {
		this.text = text;
		this.type = type;
	}
}
