/*
 * Indexes an array of Stringabile by the lowercase initial letter of each element, so a lookup
 * only scans the run of elements that share the query's initial. The constructor calls indicizza
 * once, which fills a 26-slot table with the position where each letter's run starts. cerca and
 * presente read that table, and stampa walks the same runs to print them. The array is expected to
 * hold its elements grouped by initial in ascending letter order, each starting with a letter from
 * a to z.
 */
package it.welvavik.util;

public class VettoreIndicizzato {
    
    private Stringabile[] vettore;
    /**
     * Slot n holds the position of the first element whose initial is the letter 'a'+n, or -1 when
     * no element starts with that letter.
     */
    private int[] indice;
    
    
    /**
     * The array is kept by reference, not copied, so reordering it later leaves the positions in
     * indice pointing at the wrong elements.
     */
    public VettoreIndicizzato(Stringabile[] vettore) {
        this.vettore = vettore;
        indice = new int[26];
        indicizza();
    }
    
    
    public boolean presente(Stringabile elemento) {
        if (cerca(elemento) != null)
            return true;
        else
            return false;
    }
    
    
    /**
     * Jumps to the start of the query's letter run and compares with equals one element at a time.
     * It returns the stored element on a match, and null once the run ends, the array ends, or the
     * initial is not a letter.
     */
    public Stringabile cerca(Stringabile elemento) {
        /* verifico la prima lettera */
        char car = Character.toLowerCase(elemento.carattere(0));
        
        /* se non inizia per le lettere */
        if ((car < 'a') || (car > 'z'))
            return null;

        // Upper and lower case pick the same slot: with main's data, 'T' and 't' both read slot
        // 19, which holds 8 (Tiziano).
        int i = indice[Character.toLowerCase(elemento.carattere(0)) - 'a'];
        
        if (i < 0)
            return null;
        
        while (i < vettore.length) {

            // Equality is tested before the end-of-run check, so the last element of a run is
            // still compared before the scan stops.
            if (elemento.equals(vettore[i]))
                return vettore[i];
            
            /* se non ho trovato nella lettera corrente e la prossima
               lettera è diversa alla corrente, devo fermarmi */
            if (i<vettore.length-1)
                if (vettore[i+1] != null)
                    if (Character.toLowerCase(vettore[i].carattere(0)) != 
                            Character.toLowerCase(vettore[i+1].carattere(0)))
                        return null;

            i++;

        } // end while 
        
        return null;
        
    }
    
    
    public void stampa() {
        
        int i;
        
        // Letters are walked in order from a to z; each prints its run beneath it, or a dashes
        // line when its slot is -1.
        for (int k='a'; k<='z'; k++) {
            
            System.out.print(((char)k) + ":");

            if (indice[k-'a'] >= 0) {
                i = indice[k-'a'];
                
                while ( (i < vettore.length)
                            &&
                        (Character.toLowerCase(vettore[i].carattere(0)) == k) ) {

                    System.out.println("\t" + vettore[i]);

                    i++;
                        
                } // end while

            } else
                System.out.println("\t---");

        } // end for

    }
    
    
    /**
     * Records, for each element whose initial differs from the previous element's, its position in
     * that letter's slot, while k advances through the alphabet and marks every skipped letter
     * with -1. With main's names this gives b=0, d=1, e=2, m=3, o=7, t=8 and -1 elsewhere.
     */
    private void indicizza() {
        int k = 'a';
        int i;
        
        for (i = 0; i < vettore.length; i++) {

            if ((vettore[i] != null) &&
                (   ( i==0 ) ||
                    (   Character.toLowerCase(vettore[i].carattere(0)) != 
                        Character.toLowerCase(vettore[i-1].carattere(0)) ))) {

                // k is the next letter not yet assigned, so every letter between the previous
                // run's initial and this one gets -1.
                for (;k < Character.toLowerCase(vettore[i].carattere(0)); k++)
                    indice[k-'a'] = -1;

                indice[Character.toLowerCase(vettore[i].carattere(0)) - 
                        'a'] = i;

                // Moves past the letter just assigned, so filling resumes from the following
                // letter.
                k++;
            }
            
        } // end for
        
        // Letters after the last run's initial also get -1, so every slot is set once the method
        // ends.
        for (;k<='z';k++)
            indice[k-'a'] = -1;
        
    }
    
    
    /**
     * Builds a ten-name array already grouped by initial, prints the index, then runs six lookups;
     * the last one starts with 'n', whose slot is -1, so it prints no.
     */
    public static void main(String[] argg) {
        
        Stringa[] stringhe = new Stringa[10];
        
        stringhe[0] = new Stringa("Buck");
        stringhe[1] = new Stringa("Davide");
        stringhe[2] = new Stringa("Elena");
        stringhe[3] = new Stringa("Mirko");
        stringhe[4] = new Stringa("Maurizio");
        stringhe[5] = new Stringa("Matteo");
        stringhe[6] = new Stringa("Massimo");
        stringhe[7] = new Stringa("Ombretta");
        stringhe[8] = new Stringa("Tiziano");
        stringhe[9] = new Stringa("Tex");
        
        
        VettoreIndicizzato v = new VettoreIndicizzato(stringhe);
        
        v.stampa();
        
        if (v.presente(stringhe[0]))
            System.out.println("si");
        else
            System.out.println("no");
        
        if (v.presente(stringhe[8]))
            System.out.println("si");
        else
            System.out.println("no");
        
        if (v.presente(stringhe[5]))
            System.out.println("si");
        else
            System.out.println("no");
        
        if (v.presente(stringhe[7]))
            System.out.println("si");
        else
            System.out.println("no");
        
        if (v.presente(new Stringa("tex")))
            System.out.println("si");
        else
            System.out.println("no");
        
        if (v.presente(new Stringa("non presente")))
            System.out.println("si");
        else
            System.out.println("no");
        
    }

}
