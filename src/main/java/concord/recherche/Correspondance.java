/*
 * Wraps a search hit as the verse it lies in plus an offset inside that verse, where the offset
 * counts UTF-8 characters rather than bytes.
 */
package concord.recherche;

import concord.texte.Bible;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class Correspondance {
	private Verset vers;
	private int pos;
	
	protected Correspondance(Position posit) {
		if (posit != null) {
			vers=new Verset(posit.getRefVerset());
			try {
				// Decodes the exact-text bytes from the verse's start offset up to the hit as
				// UTF-8, so pos is a character count; if decoding fails, the byte distance is kept
				// instead.
				pos=new String(Arrays.copyOfRange(Bible.getTexte(true), Bible.getPosition(posit.getIndex()), posit.getPosition()),"UTF-8").length();
			} catch (UnsupportedEncodingException e) {
			   pos=posit.getPosition()-Bible.getPosition(posit.getIndex());
			}						
		}
	}
	
	public Verset getVerset() {
		return vers;
	}
	
	public int getPosition() {
		return pos;
	}
}
