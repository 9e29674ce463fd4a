/*
 * Starts MainActivity under Robolectric and prints the visible text views as an indented tree. If
 * the system property termes is set, it first types it into the search field and clicks search.
 */
package fr.lanretor.concordance;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Démarre l'application sous Robolectric, son hôte ici, et affiche ce que montre l'écran :
 * <code>mvn test -Dtest=Lanceur</code>, ou avec une recherche : <code>mvn test -Dtest=Lanceur -Dtermes="dieu créa"</code>.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanceur {

	@Test
	public void lance() {
		// setup() takes the activity through creation and resumption so that its views exist.
		MainActivity activite = Robolectric.buildActivity(MainActivity.class).setup().get();
		String termes = System.getProperty("termes");
		if (termes != null) {
			((EditText) activite.findViewById(R.id.termes)).setText(termes);
			activite.findViewById(R.id.rechercher).performClick();
			// Runs the work queued on the main looper so the display is up to date before
			// printing.
			shadowOf(Looper.getMainLooper()).idle();
		}
		affiche(activite.getWindow().getDecorView(), "");
	}

	private static void affiche(View vue, String retrait) {
		// A hidden view is skipped with all its children.
		if (!vue.isShown())
			return;
		if (vue instanceof TextView) {
			TextView texte = (TextView) vue;
			// An empty field with a hint is shown as its hint in parentheses.
			System.out.println(retrait + vue.getClass().getSimpleName() + " : "
					+ (texte.length() > 0 || texte.getHint() == null ? texte.getText() : "(" + texte.getHint() + ")"));
		}
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				affiche(((ViewGroup) vue).getChildAt(i), retrait + "  ");
	}
}
