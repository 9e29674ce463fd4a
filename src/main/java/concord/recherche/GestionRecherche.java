/*
 * Runs searches over the Bible text and turns the hits into lists of Correspondance. recherche
 * treats a first term starting with '=' as a citation and parses it; otherwise it calls
 * doRecherche. In OR mode, doRecherche merges each term's hits by taking the smallest one each
 * time. In AND mode, it calls executeRecherche over and over to find sets of hits that fit inside
 * a window of getPlageVersets verses, starting each new search one verse past the previous set.
 * rechercheTerme finds a single term and applies the accent, case, punctuation and word-boundary
 * checks; lecture and rechCitation list whole verse ranges through ajouteCorrespondances.
 */
package concord.recherche;

import concord.texte.Bible;
import concord.texte.KPM;
import concord.texte.UtilTexte;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GestionRecherche {
	/**
	 * Group 1 is a book abbreviation with an optional leading 1-3, group 2 the chapter, group 4 a
	 * verse list such as "1-3,16", group 6 an end chapter after 'a' and group 8 its end verse; for
	 * example "Gn1a3v5" gives Gn, 1, end chapter 3, end verse 5.
	 */
	private static final Pattern CITATION=Pattern.compile("([123]?[\\p{Alpha}]+)([\\p{Digit}]+)(v([-\\p{Digit},]+))?(a([\\p{Digit}]+)(v([\\p{Digit}]+))?)?");
	
	/**
	 * Returns the first occurrence of the term at or after deb that ends at or before fin and
	 * passes every enabled check, or null if there is none. After a rejected candidate, the search
	 * restarts one byte further on.
	 */
	private static Position rechercheTerme(Options rech,int num_terme,Position deb,Position fin) {
		byte[] terme=rech.getTermeNormalise(num_terme);
		int[] fterme=rech.getElemTermeNormalise(num_terme);
		Position pos, result;
		Position pdeb= deb==null ? rech.getPositionDebut() : deb;
		Position pfin= fin==null ? rech.getPositionFin() : fin;
		int posdeb;
		boolean ok=false;
		boolean exact=rech.isVerifExacte();
		result=null;		
		posdeb=pdeb.getPosition(exact);
		while (!ok) {
			int pos0=KPM.indexOf(Bible.getTexte(exact), terme,fterme,posdeb);
			// A hit that runs past the end bound stops the loop with ok still false, so the method
			// returns null.
			if (pos0 != -1 && terme.length+pos0 <= pfin.getPosition(exact)) 
				pos=new Position(pos0,exact);
			else
				break;
			
			// The decorated check only runs when searching the normalised text and at least one of
			// accent, case or punctuation checking is on.
			if ((!exact && (rech.hasVerifAccent() || rech.hasVerifCasse() || rech.hasVerifPonctuation()))) {
				byte[] terme_deco=rech.getTermeDecore(num_terme);			
				if (!verifieTermeDeco(pos.getPosition(),terme_deco,rech.hasVerifCasse(),rech.hasVerifAccent(),rech.hasVerifPonctuation())) {
					posdeb=pos0+1;
					continue;
				}
			}
			result=pos;
			// The start-of-word rule needs a space just before the hit in the normalised text; a
			// hit at offset 0 passes.
			if ((rech.hasDebutMot() && result.getPosition(exact)!=0 && Bible.getTexte(false)[result.getPositionNormee()-1]!=' ')) {
				posdeb=pos0+1;
				continue;
			}
			// The end-of-word rule needs a space right after the hit, unless the hit reaches the
			// end of the text.
			if ((rech.hasFinMot() && result.getPosition(false)+terme.length < Bible.getTexte(false).length && Bible.getTexte(false)[result.getPositionNormee()+terme.length]!=' ')) {
				posdeb=pos0+1;
				continue;
			}
			ok=true;
		}
		return ok ? result : null;
	}
	
	/**
	 * Returns one position per required term, all inside a window of getPlageVersets verses, or
	 * null as soon as any term runs out of hits. pos is the inclusive start of the window and imax
	 * its exclusive end.
	 */
	private static List<Position> executeRecherche(Options rech,Position deb) { 
		List<Integer> ind_rech = rech.getIndicesARechercher();
		Map<Integer,List<Integer> > termes_non=rech.getIndicesAEviter();
		Position[] result = new Position[ind_rech.size()];
		Position imax=null;
		boolean ok;
		int icour;
		Position pos = deb!=null ? deb : rech.getPositionDebut();
		
		for (int i=0; i<ind_rech.size(); i++) {
			result[i]=rechercheTerme(rech,ind_rech.get(i),pos,null);
			if (result[i]==null)
				return null;	
			
			// When a term's verse pushes past the window, the window moves so that it ends at that
			// verse. For example, with a range of 3 and a hit in verse 10, pos becomes the start
			// of verse 8 and imax the start of verse 11.
			if (result[i].getIndex()-rech.getPlageVersets()+1>pos.getIndex()) {
				pos=new Position(Bible.getPosition(result[i].getIndex() -rech.getPlageVersets()+1,rech.isVerifExacte()),rech.isVerifExacte());
				imax=new Position(Bible.getPosition(result[i].getIndex()+1,rech.isVerifExacte()),rech.isVerifExacte());
			}							
		}
		
		icour=0;
		ok=false;
		while (!ok) {						
			// Any term left before the window start is searched again from the window start.
			if (result[icour].compareTo(pos) < 0) {
				result[icour]= rechercheTerme(rech,ind_rech.get(icour),pos,null);
				if (result[icour] == null) {
					return null;
				}
			}
			
			// With ordering on, each term must come strictly after the previous term's hit.
			if (rech.hasOrdre() && icour >0) {
				if (result[icour].compareTo(result[icour-1]) <=0 ) {
					result[icour]=rechercheTerme(rech,ind_rech.get(icour),result[icour-1],null);
					if (result[icour] == null) {
						return null;
					}
				}
			}				
			
			boolean existeIntersect=false;
			for (int j=0; j< icour; j++) {
				// Two hits that overlap cannot both count, so one of them is moved forward.
				if (result[j] != null && intersectPosition(result[icour],rech.getTermeNormalise(ind_rech.get(icour)),result[j],rech.getTermeNormalise(ind_rech.get(j)),rech.isVerifExacte())) {
					// Without ordering, whichever of the two terms has the nearer next hit is
					// advanced. If the earlier term j is the one that moves, icour goes back to j
					// so that the terms after it are checked again.
					if (!rech.hasOrdre()) {
						Position pos0=rechercheTerme(rech,ind_rech.get(icour),new Position(result[icour].getPosition(rech.isVerifExacte())+1,rech.isVerifExacte()),null);
						Position pos1=rechercheTerme(rech,ind_rech.get(j),new Position(result[j].getPosition(rech.isVerifExacte())+1,rech.isVerifExacte()),null);
						if (pos0 ==null && pos1 == null)
							return null;
						
						if (pos0 != null && (pos1==null || pos0.compareTo(pos1)<=0)) {
							result[icour]=pos0;
						} else {					
							result[j]=pos1;
							icour=j;
						}
						existeIntersect=true;
						break;
					} else {
						// With ordering, only the current term moves, to one byte past its hit,
						// and the loop goes on through the remaining j.
						result[icour]=rechercheTerme(rech,ind_rech.get(icour),new Position(result[icour].getPosition(rech.isVerifExacte())+1,rech.isVerifExacte()),null);
						if (result[icour] == null)
							return null;
					}				
				}
			}
			
			if (existeIntersect)
				continue;
			
			// The current term lies past the window, so the window is moved to end at its verse, or
			// to start at the first verse of the text. After the increment icour is 0 and all terms
			// are rechecked, except when term 0 moved the window, which then needs no recheck.
			if (result[icour].compareTo(imax)>=0) {
				pos=new Position(Bible.getPosition(Math.max(0,result[icour].getIndex() -rech.getPlageVersets()+1),rech.isVerifExacte()),rech.isVerifExacte());
				imax=new Position(Bible.getPosition(result[icour].getIndex()+1,rech.isVerifExacte()),rech.isVerifExacte());
				icour= icour==0 ? 0 : -1;
			}
			icour++;
			// Every required term is now placed; next, each excluded term is looked for between
			// its bounds.
			if (icour >=ind_rech.size()) {
				ok=true;				
				
				if (termes_non.size() >0) {					
					l0: for (Map.Entry<Integer,List<Integer> > n : termes_non.entrySet()) {
						boolean exact=rech.isVerifExacte();
						int rmin=minPosition(result).getDebutVerset(!exact);
						int rmax=maxPosition(result).getFinVerset(!exact);
						
						// The key is the excluded term. Value index 0 names the required term it
						// must follow and index 1 the term it must precede. Without these, the
						// excluded term is searched across the verses from the earliest hit to the
						// latest.
						int debutRecherche=(n.getValue()!=null && n.getValue().get(0)!=null)? result[n.getValue().get(0)].getPosition(exact)+rech.getTermeNormalise(ind_rech.get(n.getValue().get(0))).length : rmin;
						Position pldeb=new Position(debutRecherche,exact);
						int finRecherche=(n.getValue()!=null && n.getValue().get(1)!=null)? result[n.getValue().get(1)].getPosition(exact)-1 : rmax;
						Position plfin=new Position(finRecherche,exact);						
						Position np=rechercheTerme(rech,n.getKey(),pldeb,plfin);						
						// If the excluded term is found, the set is rejected. With ordering and a
						// left bound, the left term moves past the excluded hit and checking
						// resumes from that term. Otherwise the window restarts just after the
						// verse of the earliest hit and checking begins again at term 0.
						if (np != null) {
							//exclusion de l'interval select
							if (rech.hasOrdre() && n.getValue()!=null && n.getValue().get(0)!=null)  {
								result[n.getValue().get(0)]=rechercheTerme(rech,ind_rech.get(n.getValue().get(0)),np,null);
								if (result[n.getValue().get(0)]==null) {
									return null;
								}								
								icour=n.getValue().get(0);
							} else {
								pos=new Position(minPosition(result).getFinVerset(!exact)+1,exact);
								icour=0;
							}
							ok=false;
							break l0;
					   } 
					}
				}								
			} 	
		}	
		
		// Arrays.asList gives a fixed-size list backed by the result array.
		return Arrays.asList(result);
	}
		
	/**
	 * Returns null when the result cap is below 1 or there are no terms to search. Each inner list
	 * is one match, holding a single position in OR mode or one position per term in AND mode.
	 */
	private static List<List<Position> > doRecherche(Options rech) {
		if (rech.getNbMaxResultats()<1)
			return null;
		
		if (rech.getIndicesARechercher()==null || rech.getIndicesARechercher().size()<1)
			return null;
		
		List<List<Position> > results =  new LinkedList<List<Position> >();				
		
		if (rech.hasChoixOu()) {
			boolean ok = false;
			// posi holds each term's next hit at the same index as the term, or null once that
			// term has no more hits.
			List<Position> posi= new ArrayList<Position>(rech.getIndicesARechercher().size());
			for (int n : rech.getIndicesARechercher())
				posi.add(rechercheTerme(rech, n, null, null));
			
			while (!ok) {
				int prem=-1;
				int posprem=Integer.MAX_VALUE;
				for (int n=0; n< posi.size(); n++) {
					if (posi.get(n) != null && posi.get(n).getPosition(rech.isVerifExacte()) < posprem) {
						prem= n;
						posprem= posi.get(n).getPosition(rech.isVerifExacte());
					}					
				}
				if (prem>-1) {
					boolean evit=false;
					// A hit is rejected if any excluded term occurs between the start of the hit's
					// verse and the start of the next verse.
					if (rech.getIndicesAEviter().size()>0) {
						for (int nb : rech.getIndicesAEviter().keySet()) {
							Position plagdeb = new Position(Bible.getPosition(Math.max(0,posi.get(prem).getIndex())),true);							
							Position plagfin = new Position(Bible.getPosition(Math.min(Bible.getNbPositions()-1, posi.get(prem).getIndex()+1)),true);
							Position np = rechercheTerme(rech, nb, plagdeb, plagfin);
							if (np!=null) {
								evit=true;
								break;
							}
						}
					}
					if (!evit) {
						results.add(Arrays.asList(posi.get(prem)));
						// The search also stops once the hit lies at verse index
						// getNbPositions()-2, the highest index this file treats as a verse.
						if (results.size() >= rech.getNbMaxResultats() || posi.get(prem).getIndex()==Bible.getNbPositions()-2)
							ok=true;
					}
					// The chosen term moves on to the next verse, so a term yields at most one hit
					// per verse; this also happens when the hit was rejected.
					if (!ok)
						posi.set(prem,rechercheTerme(rech, rech.getIndicesARechercher().get(prem),new Position(Bible.getPosition(posi.get(prem).getIndex()+1),true),null));	
				} else {
					ok=true;
				}
			}
			
			return results;
			
		} else {
			boolean ok = false;			
			List<Position> res=executeRecherche(rech,null);
			Position maxpos = null;
			while (!ok) {
				if (res != null) {
					results.add(res);
					if (maxpos == null || maxPosition(res).compareTo(maxpos)>0) {
						maxpos=maxPosition(res);
					} 
				} else {
				  ok=true;
				}
				
				// Once the cap is reached, the search stops when ordering is on. Without ordering,
				// it stops only if the latest set's furthest hit does not pass the start of the
				// verse getPlageVersets after the furthest hit seen so far.
				if (!ok && results.size()>=rech.getNbMaxResultats() && (rech.hasOrdre() || maxPosition(res).getPosition()<=Bible.getPosition(Math.min(Bible.getNbPositions()-1,maxpos.getIndex()+rech.getPlageVersets()))))
					ok = true;	
				
				// The next search starts at the verse after this set's earliest hit. When the
				// range is wider than one verse, windows overlap, so sets can come out of order,
				// which the sort and trim below put right.
				if (!ok && res.get(0).getIndex()<Bible.getNbPositions()-2) {
					Position deb=new Position(Bible.getPosition(minPosition(res).getIndex()+1),true);
					res=executeRecherche(rech,deb);
				} else {
					ok=true;
				}
			}
			
			if (rech.getPlageVersets() > 1) { 
				Collections.sort(results,new Comparator<List<Position> >() {
                   public int compare(List<Position> p0,List<Position> p1) {
	                  return minPosition(p0).getPosition()-minPosition(p1).getPosition();                    
                   }
				});
			}
			
			while (results.size()>rech.getNbMaxResultats())
				results.remove(results.size()-1);			
		}
		
		return results;
	}
		
	public static List<List<Correspondance> >recherche(Options rech) {
		// A first term beginning with '=' is read as a citation rather than searched.
		if (rech.getTerme(0) != null && !rech.getTermeRecherche(0).isEmpty() && rech.getTermeRecherche(0).charAt(0)=='=') {
			return getCitation(rech);
		}
		
		List<List<Position> > res=doRecherche(rech);
		if (res==null)
			return null;
			
		List<List<Correspondance> > cor = new ArrayList<List<Correspondance> >(res.size());
		for (List<Position> lip : res) {
			if (lip==null)
				continue;
			List<Correspondance> cp=new ArrayList<Correspondance>(lip.size());
			for (Position p : lip) {
				// Null positions are kept as null entries so each list stays aligned with the term
				// indices.
				cp.add((p==null) ? null : new Correspondance(p));
			}
			cor.add(cp);
		}
		
		return cor;
	}
			
	/**
	 * Returns null if both bounds are null or the start comes after the end. A missing start
	 * defaults to the first verse, and a missing end to chapter 150, verse 176 of the last book,
	 * used as an upper bound.
	 */
	public static List<Correspondance> lecture(Verset deb,Verset fin) {
		if (deb==null && fin==null)
			return null;
		
		Verset vd=deb;
		Verset vf=fin;
		
		if (deb==null)
			vd=new Verset(0,1,1);
		if (fin==null) 
			vf=new Verset(Verset.nom_livres.size()-1,150,176);
		
		if (vd.compareTo(vf)>0)
			return null;
		
        List<Correspondance> res=new LinkedList<Correspondance>();
        ajouteCorrespondances(vd,vf,res);
        
        return res;	
	}
			
	/**
	 * Converts both verses to verse indices and adds one Correspondance for each index from the
	 * first to the last, both included; nothing is added if the range is reversed.
	 */
	private static void ajouteCorrespondances(Verset v1,Verset v2,List<Correspondance> lis) {
		int inddeb=new Position(v1).getIndex();
		int indfin=new Position(v2).getIndex();
		if (indfin<inddeb)
			return;		
		for (int i=inddeb; i<= indfin;i++) {
			lis.add(new Correspondance(new Position(Bible.getPosition(i),true)));
		}			
	}
	
	/**
	 * Null entries are ignored, since a null kept as the first result is replaced by the next
	 * element; the result is null only when every element is null or the collection is empty.
	 */
	private static Position minPosition(Collection<Position> pos) {
		Position result=null;
		for (Position p : pos) {
			if (result == null || (p!=null && p.compareTo(result)<0))
				result=p;
		}
		return result;
	}
	
	private static Position minPosition(Position[] pos) {
		Position result=null;
		for (Position p : pos) {
			if (result == null || (p!=null && p.compareTo(result)<0))
				result=p;
		}
		return result;
	}
	
	private static Position maxPosition(Collection<Position> pos) {
		Position result=null;
		for (Position p : pos) {
			if (result == null || (p!=null && p.compareTo(result)>0))
				result=p;
		}
		return result;
	}
	
	private static Position maxPosition(Position[] pos) {
		Position result=null;
		for (Position p : pos) {
			if (result == null || (p!=null && p.compareTo(result)>0))
				result=p;
		}
		return result;
	}
	
	/**
	 * Spans are treated as closed ranges, so spans that only touch count as overlapping. For
	 * example, a hit at 10 with length 3 ends at 13, which overlaps a hit starting at 13.
	 */
	private static boolean intersectPosition(Position pos1,byte[] term1,Position pos2,byte[] term2,boolean exact) {
		boolean trouve=false;
		
		if (pos1==null || pos2==null || term1==null || term2==null)
			return false;
		
		int deb1=pos1.getPosition(exact);
		int fin1= deb1+term1.length;
		int deb2=pos2.getPosition(exact);
		int fin2= deb2+term2.length;
		
		if ((deb1<=deb2 && fin1>=deb2) || (deb1<=fin2 && fin1>=fin2) || (deb2<=deb1 && fin2>=deb1) || (deb2<=fin1 && fin2>=fin1))
			trouve=true;
		
		return trouve;
	}
	
	private static boolean verifieTermeDeco(int pos,byte[] terme_deco,boolean hasCasse,boolean hasAccent,boolean hasPonct) {				
		byte[] txt;
		
		// Takes up to three bytes of exact text per byte of the term, which leaves room for
		// multi-byte UTF-8 characters.
		int fin=Math.min(terme_deco.length*3+pos,Bible.getTexte(true).length-1);
		
		//Evite de decouper un caractère multi-octets
		while (Bible.getTexte(true)[fin]<0 && fin<Bible.getTexte(true).length-1) {
			fin++;
		}
		
		try {
			// The exact-text slice is normalised with the same flags, and its prefix must match
			// the decorated term byte for byte.
			txt = UtilTexte.normaliseTerme(new String(Arrays.copyOfRange(Bible.getTexte(true),pos,fin+1),"UTF-8"),hasCasse,hasAccent,hasPonct).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		if (txt.length<terme_deco.length)
			return false;
		
		for (int j=0; j<terme_deco.length; j++) {
			if (txt[j]!=terme_deco[j])
				return false;
		}
		
		return true;
	}
	
	/**
	 * The leading '=' is removed from the first term only. Each term is parsed on its own, and all
	 * the lists are joined in term order.
	 */
	private static List<List<Correspondance> > getCitation(Options rech) {
		List<List<Correspondance> > res=new LinkedList<List<Correspondance> >();
		
		for (int i=0; i< rech.getIndicesARechercher().size() ;i++) {
			if (i==0)
				res.addAll(rechCitation(rech.getTermeRecherche(i).substring(1)));
			else
				res.addAll(rechCitation(rech.getTermeRecherche(i)));			
		}
		
		return res;
	}
	
	/**
	 * Always returns a list holding one verse list. An unknown book, a reference that does not
	 * match, or a number that fails to parse leaves that list empty or holding only what was added
	 * before the failure.
	 */
	private static List<List<Correspondance> > rechCitation(String ref) {
		int premVerset=1;
		int dernierVerset=176;
		int liv,chap,chap2,vers1,vers2;
		
		String [] grps;
		
		List<List<Correspondance> > res=new ArrayList<List<Correspondance> >(1);
		res.add(new LinkedList<Correspondance>());
		
		try {			
			Matcher m= CITATION.matcher(ref);
			
			if (m.matches()) {
				liv=Bible.getLivreParAbrev(m.group(1));
				if (liv==-1)
					return res ;
				chap=Integer.parseInt(m.group(2));
		     	// A chapter range covers the first chapter from vers1 to the end, every chapter in
		     	// between in full, and the end chapter from its first verse up to vers2.
		     	if (m.group(5)!=null) {
		     		if (m.group(3)!=null)
		     			vers1= Integer.parseInt(m.group(4));		
		     		else 
		     			vers1=premVerset;
		     		
		     		ajouteCorrespondances(new Verset(liv,chap,vers1),new Verset(liv,chap,dernierVerset),res.get(0));
		     		
		     		chap2= Integer.parseInt(m.group(6));
		     		if (chap2>chap+1) {
		     			for (int chapitre=chap+1; chapitre<chap2; chapitre++) 
		     				ajouteCorrespondances(new Verset(liv,chapitre,premVerset(liv,chapitre)),new Verset(liv,chapitre,dernierVerset),res.get(0));			     			
		     		}
		     		
		     		if (m.group(7)!= null)
		     			vers2=Integer.parseInt(m.group(8));
		     		else 
		     			vers2=dernierVerset;
		     		
		     		ajouteCorrespondances(new Verset(liv,chap2,premVerset(liv,chap2)),new Verset(liv,chap2,vers2),res.get(0));
		     	}
		     	else {
		     		if (m.group(3)!=null) {
		     			// For example, "1-3,16" adds verses 1 to 3 and then verse 16 of the same
		     			// chapter.
		     			grps=m.group(4).split(",");
		     			for (String grp : grps) {
		     				int sep=grp.indexOf('-');
		     				if (sep==-1) {
		     					vers1= Integer.parseInt(grp);
		     				    ajouteCorrespondances(new Verset(liv,chap,vers1),new Verset(liv,chap,vers1),res.get(0));
		     				} else {
		     					vers1=Integer.parseInt(grp.substring(0,sep));
		     					vers2=Integer.parseInt(grp.substring(sep+1));
		     				    ajouteCorrespondances(new Verset(liv,chap,vers1),new Verset(liv,chap,vers2),res.get(0));
		     				}
		     			}	       			
		     		}
		     		else {
		     			// A chapter with no verse part is added whole, from its first verse up to
		     			// the 176 cap.
		     			ajouteCorrespondances(new Verset(liv,chap,premVerset(liv,chap)),new Verset(liv,chap,dernierVerset),res.get(0));
		     		}
		     	}
			}
		} catch(Exception e) {
			return res;
		}
		
		return res;
	}
	
	/**
	 * Psalms listed in Bible.titrePsaumes start at verse 0; every other chapter starts at verse 1.
	 */
	public static int premVerset(int liv,int chap) {
	    return liv==Bible.IND_PSAUMES && Bible.titrePsaumes.contains(chap) ? 0 : 1;
	}
}
