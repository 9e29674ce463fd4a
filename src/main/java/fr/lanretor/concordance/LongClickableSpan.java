package fr.lanretor.concordance;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Un ClickableSpan prenant aussi en compte les pressions longues.
 */
public abstract class LongClickableSpan extends ClickableSpan {  
	/**
	 * Subclasses implement both this and the inherited onClick. LinkMovementMethod itself only
	 * triggers onClick.
	 */
	public abstract void onLongClick(View widget);
}
