/*
 * Reads the bundled page resources and answers lookups and text searches over them. Page text is
 * read from /a/N and translation text from /e/N, where N is one more than the zero-based page
 * index. Fixed-width digit records in /b/N supply per-page three-digit fields at bytes 3 to 5, 6
 * to 11, 12 to 14 and 15 to 17, which the lookups parse with Integer.parseInt. Two separate
 * searches, over page text and over translation text, each keep their query and the first and last
 * pages they have returned, so repeated, next and previous calls walk through the pages that have
 * hits. Most failed reads return null or 0.
 */
package quran;

import java.io.InputStream;
import java.util.Vector;

import unnamed.TextUtil;

public final class QuranData {
    /**
     * Search state for the translation text: the first page with a hit and the last page returned,
     * both one-based and 0 before any hit.
     */
    private int terjemahStartPage   ;
    private int terjemahEndPage     ;

    /**
     * Stored lowercased and trimmed; a different query resets both page fields.
     */
    private String terjemahQuery = "";

    /**
     * The same pair for the page text; ayatQuery is compared as given, without case folding.
     */
    private int ayatStartPage;
    private int ayatEndPage ;
    private String ayatQuery    ;

    public QuranData() {
        terjemahStartPage    = 0;
        terjemahEndPage     = 0;
        ayatQuery       = "";

        ayatStartPage = 0;
        ayatEndPage = 0;
    }

    public final String loadFahrs() {
        StringBuffer temp = new StringBuffer();
        // getResourceAsStream returns null for a missing resource, so in.read throws
        // NullPointerException and the catch returns null. Each byte becomes one char with no
        // character decoding, so a multibyte sequence becomes several chars.
        InputStream in = this.getClass().getResourceAsStream("/a/fahrs");

         try {
            int ch = -1;
            while ((ch = in.read()) != -1) {
                temp.append((char) ch);
            }
            in.close();
        } catch (Exception ex) {
            return null;
        }

        return temp.toString();
    }
   public final String loadDoa() {
        StringBuffer temp = new StringBuffer();
        InputStream in = this.getClass().getResourceAsStream("/a/doa");

         try {
            int ch = -1;
            while ((ch = in.read()) != -1) {
                temp.append((char) ch);
            }
            in.close();
        } catch (Exception ex) {
            return null;
        }

        return temp.toString();
    }

    public final String loadIndex()
	{
		StringBuffer temp = new StringBuffer();
        InputStream in = this.getClass().getResourceAsStream("/a/index");

         try {
            int ch = -1;
            while ((ch = in.read()) != -1) {
                temp.append((char) ch);
            }
            in.close();
        } catch (Exception ex) {
            return null;
        }

        return temp.toString();
    }

    public final String loadPage(int index) {
		StringBuffer temp = new StringBuffer();
        // The page index is zero-based and the resource name is one-based: index 0 reads /a/1.
        InputStream in = this.getClass().getResourceAsStream("/a/"+(index+1));

         try {
            int ch = -1;
            while ((ch = in.read()) != -1) {
                temp.append((char) ch);
            }
            in.close();
        } catch (Exception ex) {
            return null;
        }

        return temp.toString();
    }

    public final String loadTranslationPage(int index) {
		StringBuffer temp = new StringBuffer();
        // Uses the same naming for translation pages under /e.
        InputStream in = this.getClass().getResourceAsStream("/e/"+(index+1));

         try {
            int ch = -1;
            while ((ch = in.read()) != -1) {
                temp.append((char) ch);
            }
            in.close();
        } catch (Exception ex) {
            return null;
        }

        return temp.toString();
    }

    /**
     * Builds a lookup key from the first three digit bytes of the /b record. The last digit comes
     * first, leading zeros are dropped, and each digit becomes its value by subtracting 48. Bytes
     * "045" give chars 5, 4, 12 and "009" gives 9, 12.
     */
    public final String loadSurahNumber(int index) {
	StringBuffer temp = new StringBuffer();
      	InputStream in = this.getClass().getResourceAsStream("/b/"+(index+1));

        try {
            byte[] a = new byte[3];
            in.read(a, 0, 3);

            temp.append((char) a[2]);
            if (a[0] != '0') {
                temp.append((char) a[1]);
                temp.append((char) a[0]);
            } else if (a[1] != '0') {
                temp.append((char) a[1]);
            }
            in.close();
        } catch (Exception ex) {
            return null;
        }

        for (int i = 0; i < temp.length(); i++) {
            temp.setCharAt(i, (char) (temp.charAt(i) - 48));
        }
        // The appended 12 is the same char that getIndexEntry treats as the end of an entry in the
        // index text.
        temp.append((char)12);

        return temp.toString();
    }

    /**
     * Returns the surah number in bytes 3 to 5, for example "009" gives 9; it returns 0 if the
     * file cannot be read.
     */
    private int readSurah(int index) {
        StringBuffer temp = new StringBuffer();
        // Reads record index+1 like the other per-index methods, unlike findSurahPage and
        // findAyahPage, which open /b/N with N as passed.
        InputStream in = this.getClass().getResourceAsStream("/b/"+(index+1));

        try {
            byte[] a = new byte[6];
            in.read(a, 0, 6);
            in.close();

           	temp.append((char) a[3]);
            temp.append((char) a[4]);
		   temp.append((char) a[5]);
        } catch (Exception ex) {
            return 0;
        }

        // parseInt sits outside the try, so non-digit bytes throw NumberFormatException to the
        // caller rather than giving 0.
        return Integer.parseInt(temp.toString());
    }

    /**
     * Builds the same reversed, zero-stripped digit key from bytes 3 to 5, without the trailing
     * 12. It then finds the key's first occurrence in the /a/index text and returns from there up
     * to and including the next char 12. The whole index file is read on every call.
     */
    public final String getIndexEntry(int index) {
		StringBuffer temp = new StringBuffer();
        String refIndex = loadIndex();
   		InputStream in = this.getClass().getResourceAsStream("/b/"+(index+1));

        try {
            byte[] a = new byte[6];
            in.read(a, 0, 6);


            temp.append((char) a[5]);
            if (a[3] != '0') {
                temp.append((char) a[4]);
                temp.append((char) a[3]);
            } else if (a[4] != '0') {
                temp.append((char) a[4]);
            }
            in.close();
        } catch (Exception ex) {
            return null;
        }

        for (int i = 0; i < temp.length(); i++) {
            temp.setCharAt(i, (char) (temp.charAt(i) - 48));
        }

        int x = refIndex.indexOf(temp.toString());

        String entry = refIndex.substring(x, refIndex.indexOf(12, x) + 1);

        return entry;
    }

    public static boolean isLastPage(int index) {
        // Index 662, the 663rd page, is the only one reported as last.
        if ((index + 1) == 663) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSurahStart(int index) {
        // Indexes 0 and 1 always count as starts and the last page never does. Any other page
        // counts as a start when its surah field differs from the previous page's, except that a
        // field of 9 never counts.
        if ((index == 0) || (index == 1)) {
            return true;
        } else if (isLastPage(index)) {
            return false;
        }

        // An unreadable record gives 0, so two unreadable neighbours compare equal and yield
        // false.
        int a1 = this.readSurah(index);
        int a2 = this.readSurah(index - 1);

        if (a1 == 9) {
          		return false;
        } else if (a1 == a2) {
          		return false;
        } else {
          		return true;
        }
    }

  	 /**
  	  * Looks up a fixed-width record in /b and returns its 3-digit field at bytes 15 to 17 minus
  	  * one, or 0 on failure. The record is entry in index column 1, and entry+57 in column 2.
  	  */
  	 public final int findSurahPage(int entry, int column) {
   		   // Column 1 entry 1 maps to index 0 without reading a record.
   		   if ((column == 1) && (entry == 1)) {
       		   return 0;
   		   }

 		  int index;
   		 if (column == 1) {
     		   index = entry;
  		  } else {
           	 // Example: column 2 entry 3 gives record 60; if its bytes 15 to 17 hold "123", the
           	 // result is 122. A record number above 114 returns 0.
           	 index = entry+57;
  		  }


   		 if (index > 114) {
     		   return 0;
   		 }

  		  // Preloaded with three chars so that setCharAt can overwrite positions 0 to 2.
  		  StringBuffer temp = new StringBuffer("000");
    	  	byte[] a = new byte[18];

    		try {
       		   InputStream in = this.getClass().getResourceAsStream("/b/"+index);

        		in.read(a, 0, 18);
        		in.close();

        		temp.setCharAt(0, (char) a[15]);
     			temp.setCharAt(1, (char) a[16]);
     			temp.setCharAt(2, (char) a[17]);

     			 index = Integer.parseInt(temp.toString());

    		} catch (Exception ex) {
        		return 0;
   		 }

   		 return index - 1;
  	 }

    /**
     * Works in two phases. Bytes 15 to 17 of record bab give the record to start from. Records
     * from there up to 662 are then scanned for one whose field at 3 to 5 equals bab and whose
     * range at 6 to 8 and 9 to 11 contains fasl, and that record's number is returned. For
     * example, fasl 7 matches a record with the range 005 to 010.
     */
    public final int findAyahPage(int bab, int fasl) {
        if (bab > 114)
            return 0;

        int surahPage, surah, ayahStart, ayahEnd;

        StringBuffer temp = new StringBuffer("000");
        byte[] a = new byte[18];

        try {
            InputStream in = this.getClass().getResourceAsStream("/b/"+bab);
            in.read(a, 0, 18);
            in.close();
            temp.setCharAt(0, (char) a[15]);
            temp.setCharAt(1, (char) a[16]);
            temp.setCharAt(2, (char) a[17]);


            surahPage = Integer.parseInt(temp.toString());
        } catch (Exception ex) {
            return 0;
        }

        // The scan relies on records being ordered by the field at 3 to 5, so the first record
        // with a larger value ends the search with 0.
        for (int i = surahPage; i <= 662;i++) {
            try {
               InputStream in = this.getClass().getResourceAsStream("/b/"+i);
                // Only the first 12 bytes are needed per record; the rest of a keeps what the
                // earlier read left there.
                in.read(a, 0, 12);
                in.close();
                temp.setCharAt(0, (char) a[3]);
                temp.setCharAt(1, (char) a[4]);
                temp.setCharAt(2, (char) a[5]);
                surah = Integer.parseInt(temp.toString());

                if (surah == bab) {
                    temp.setCharAt(0, (char) a[6]);
                    temp.setCharAt(1, (char) a[7]);
                    temp.setCharAt(2, (char) a[8]);
                    ayahStart = Integer.parseInt(temp.toString());

                    temp.setCharAt(0, (char) a[9]);
                    temp.setCharAt(1, (char) a[10]);
                    temp.setCharAt(2, (char) a[11]);
                    ayahEnd = Integer.parseInt(temp.toString());

                    if ((fasl >= ayahStart) && (fasl <= ayahEnd)) {
                        return i;
                    }
                } else if (surah > bab) {
                    return 0;
                }
            } catch (Exception ex) {
                return 0;
            }
        }

        return 0;
    }

    public final int getPageAyahIndex(int index) {
        // Pages above 604 return 0 without reading a record.
        if (index > 604)
            return 0;

        StringBuffer temp = new StringBuffer("000");
        byte[] a = new byte[18];

        int searchIndex;

        try {
            InputStream in = this.getClass().getResourceAsStream("/b/"+index);
            in.read(a, 0, 18);
            in.close();

          	 // Bytes 12 to 14; for example "037" gives 37, which gotoPage turns into index 36.
          	 temp.setCharAt(0, (char) a[12]);
            temp.setCharAt(1, (char) a[13]);
            temp.setCharAt(2, (char) a[14]);

            searchIndex = Integer.parseInt(temp.toString());


        } catch (Exception ex) {
            return 0;
        }

        return searchIndex;
    }

    /**
     * Returns page, first position and then further positions for the first page after ayatEndPage
     * that contains the query, using TextUtil for matching. Each further search starts at the
     * previous position plus the query length.
     */
    public final Vector findAyatMatches(String search) {
        Vector matches = new Vector();

        // A changed query restarts from page 1; the same query continues after the last page
        // returned, so calling again acts as next.
        if (!ayatQuery.equals(search)) {
            ayatStartPage = 0;
            ayatEndPage = 0;

            ayatQuery = search;
        }

        // An empty query would match everywhere, so it finds nothing.
        if (ayatQuery.length() <= 0) {
            return null;
        }

        // page is one-based while loadPage takes the zero-based index, hence page-1.
        for (int page = ayatEndPage + 1; page <= 662; page++) {
            String str = loadPage(page-1);
            int pos = TextUtil.indexOf(str , ayatQuery);

            if (pos != -1) {
                // Only the first hit of a query sets the start page; later hits only move the end
                // page.
                if (ayatStartPage == 0) {
                    ayatStartPage = page;
                }

                matches.addElement(new Integer(page));
                matches.addElement(new Integer(pos));

                while ((pos = TextUtil.indexOfFrom(str , ayatQuery,
                        pos + ayatQuery.length())) != -1) {
                    matches.addElement(new Integer(pos));
                }

                ayatEndPage = page;

                return matches;
            }
        }

        // When no page matches, ayatEndPage is unchanged, so a later next call retries the same
        // range.
        return null;
    }

    public final Vector findNextAyatMatches() {
        if (ayatQuery.length() <= 0) {
            return null;
        }

        // Needs a prior hit and an end before the last page; otherwise it returns null without
        // scanning.
        if ((ayatStartPage != 0) && (ayatEndPage < 662)) {
            return findAyatMatches(ayatQuery);
        } else {

            return null;
        }
    }

    public final Vector findPrevAyatMatches() {
        Vector matches = new Vector();

        if (ayatQuery.length() <= 0) {
            return null;
        }

        // When start equals end, the current page is the first hit and there is nothing earlier.
        // Example: with hits on pages 5 and 9 and the end at 9, the walk tries 8, 7, 6 and 5 and
        // returns page 5.
        if (ayatStartPage < ayatEndPage) {
            for (int page = ayatEndPage - 1; page >= ayatStartPage;
                    page--) {
                String str = loadPage(page-1);
                int pos = TextUtil.indexOf(str , ayatQuery);

                if (pos != -1) {
                    matches.addElement(new Integer(page));
                    matches.addElement(new Integer(pos));

                    while ((pos = TextUtil.indexOfFrom(str , ayatQuery,
                            pos + ayatQuery.length())) != -1) {
                        matches.addElement(new Integer(pos));
                    }
        			// Moving the end back is what lets a following next call resume from this
        			// page, so with hits on 5 and 9 it finds 9 again.
        			ayatEndPage = page;

                    return matches;
                }
            }
        }

        return null;
    }

    /**
     * Matching ignores case and surrounding whitespace, on both the query and the page text.
     */
    public final Vector findTerjemahMatches(String search) {
        Vector matches = new Vector();

        // The query is lowercased and trimmed before the comparison, so "Mercy " and "mercy"
        // continue the same search instead of resetting it.
        if (!terjemahQuery.equals(search.toLowerCase().trim())) {
            terjemahStartPage = 0;
            terjemahEndPage = 0;

            terjemahQuery = search.toLowerCase().trim();
        }

        // A query of spaces alone is empty once trimmed, and finds nothing.
        if (terjemahQuery.length() <= 0) {
            return null;
        }

        for (int page = terjemahEndPage + 1; page <= 662; page++) {
            String str = loadTranslationPage(page-1);
            // The page text is lowercased for matching, so positions are offsets into the
            // lowercased text.
            int pos = str.toLowerCase().indexOf(terjemahQuery);

            if (pos != -1) {
                if (terjemahStartPage == 0) {
                    terjemahStartPage = page;
                }

                matches.addElement(new Integer (page));
                matches.addElement(new Integer (pos));

                while ((pos = str.toLowerCase().indexOf(terjemahQuery,
                        pos + terjemahQuery.length())) != -1) {
                    matches.addElement(new Integer(pos));
                }

                terjemahEndPage = page;

                return matches;
            }
        }

        return null;
    }

    public final Vector findNextTerjemahMatches() {
        if (terjemahQuery.length() <= 0) {
            return null;
        }

        // Same preconditions as the page-text next search.
        if ((terjemahStartPage != 0) && (terjemahEndPage < 662)) {
            return findTerjemahMatches(terjemahQuery);
        } else {

            return null;
        }
    }

    public final Vector findPrevTerjemahMatches() {
        Vector matches = new Vector();

        if (terjemahQuery.length() <= 0) {
            return null;
        }

        // Same backward walk as findPrevAyatMatches, over translation pages with case-folded
        // matching.
        if (terjemahStartPage < terjemahEndPage) {
            for (int page = terjemahEndPage - 1; page >= terjemahStartPage; page--) {
                String str = loadTranslationPage(page-1);
                int pos = str.toLowerCase().indexOf(terjemahQuery);

                if (pos != -1) {
                    matches.addElement(new Integer(page));
                    matches.addElement(new Integer(pos));

                    while ((pos = str.toLowerCase().indexOf(terjemahQuery,
                            pos + terjemahQuery.length())) !=
                            -1) {
                        matches.addElement(new Integer (pos));
                    }

                    terjemahEndPage = page;

                    return matches;
                }
            }
        }

        return null;
    }
}
