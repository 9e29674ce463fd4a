/*
 * Builds, once when the class loads, an unmodifiable list of books from the Bible's verse
 * references. Each book carries its index, its name and its chapter count, and is served by list
 * position.
 */
package concord.recherche;

import concord.texte.Bible;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Livres {
	private static List<Livre> livres;
	
	public static class Livre {
		private int index;
		private String nom;
		private int nb_chap;
		
		private Livre(int index,String nom,int nb_chap) {
			this.index=index;
			this.nom=nom;
			this.nb_chap=nb_chap;
		}
		
		public int getIndex() {
			return index;
		}
		
		public String getNom() {
			return nom;
		}
		
		public int getNbChap() {
			return nb_chap;
		}
		
		public String toString() {
			return nom;
		}
	}
	
	static {
		List<Livre> lis=new LinkedList<Livre>();
		
		int lcour=-1;
		int ref;
		// Walks the verse indices backwards, so the first reference met for each book is its last
		// verse, whose chapter gives the book's chapter count. Inserting at the front puts the
		// books back in text order.
		for (int i=Bible.getNbPositions()-2;i>=0;i--) {
			ref= Bible.getReference(i);
			if (lcour !=Verset.getLivreReference(ref)) {
				lcour=Verset.getLivreReference(ref);
				lis.add(0,new Livre(lcour,Verset.nom_livres.get(lcour),Verset.getChapitreReference(ref)));
			}
		}
		
		livres=Collections.unmodifiableList(lis);
	}
	
	public static List<Livre> getLivres() {
		return livres;
	}
	
	public static Livre getLivre(int index) {
		return livres.get(index);
	}
}
