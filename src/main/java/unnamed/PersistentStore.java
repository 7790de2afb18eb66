/*
 * Keeps small integers in MIDP record stores, one store per value, each written as the decimal
 * text of the int in record 1. A save opens the named store (creating it if absent), adds the
 * record when the store is empty or overwrites record 1 otherwise, and closes it. A load parses
 * record 1 back and falls back to 0 on an empty store or any exception. The number loaders and
 * savers also copy the value into the matching public static field, which
 * SlideTransition.mapKeyCode reads to recognise digit keys, while a separate pair of methods keeps
 * a license record in the store named by storeName plus an in-memory state string that isLicensed
 * checks.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class PersistentStore {
    /**
     * Holds either the placeholder set at the start of verifyLicense or the fixed key text; it is
     * null until verifyLicense or activateLicense has run, so isLicensed needs one of them called
     * first.
     */
    private static String licenseState;
    /**
     * Name of the record store that holds the license record; it must be assigned before
     * verifyLicense or activateLicense, which return false if opening the store throws.
     */
    public static String storeName;

    /**
     * Cached digit key codes, one field per digit 0 to 9, filled by the loadNumberN and
     * saveNumberN methods; each stays 0 until loaded or saved, and a 0 never matches the positive
     * key codes that mapKeyCode compares against.
     */
    public static int number0;
    public static int number1;
    public static int number2;
    public static int number3;
    public static int number4;
    public static int number5;
    public static int number6;
    public static int number7;
    public static int number8;
    public static int number9;

    /**
     * Returns true only when record 1 of storeName parses as the integer 99. The state is reset to
     * the placeholder first, so any failed check leaves isLicensed false; an empty store,
     * non-numeric text or any RMS exception all give false.
     */
    public static boolean verifyLicense(){
        try{
            licenseState = "illegal";
            // Passing true creates the store if absent, so a first run finds zero records instead
            // of an exception.
            RecordStore rs=RecordStore.openRecordStore(storeName,true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return false;
            }
            String vs=null;
            try{
                // Record 1 is the first record added to a store; activateLicense writes it as the
                // bytes of "99".
                vs=new String(rs.getRecord(1));
                int vv=Integer.parseInt(vs);
                rs.closeRecordStore();
                if(vv==99){
                    // Only on a match does the state become the key text that isLicensed compares
                    // against.
                    licenseState = "bismillah. tidak barokah bajak software ini";
                    return true;
                }else{
                    return false;
                }
            }catch(Exception xxx){
            }
            return false;
        }catch(Exception x){
        }
        return false;
    }

    /**
     * Accepts only a key equal to the fixed key text; any other key, or a null one (compareTo
     * throws and the catch returns false), leaves the store untouched. On success it writes "99"
     * to record 1 and sets the in-memory state, so isLicensed is true at once without another
     * verifyLicense.
     */
    public static boolean activateLicense(String licenseKey){
        try{
            if(licenseKey.compareTo("bismillah. tidak barokah bajak software ini")!=0){
                return false;
            }
            int vv=99;
            int val=vv;
            RecordStore rs=RecordStore.openRecordStore(storeName,true);
            // An empty store has no record 1, so setRecord would fail; the first write adds the
            // record, which gets ID 1, and later writes overwrite it.
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            licenseState = "bismillah. tidak barokah bajak software ini";
            return true;
        }catch(Exception x){
        }
        return false;
    }

    public static boolean isLicensed(){
        // compareTo returns 0 only for identical text.
        if(licenseState.compareTo("bismillah. tidak barokah bajak software ini")==0){
            return true;
        }
        return false;
    }

    /**
     * Stores val as its decimal text in store "A"; 42 becomes the two bytes of "42" and -5 the two
     * bytes of "-5". Returns false and prints the stack trace if any RMS call throws.
     */
    public static boolean saveBookmarkA(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("A",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
    /**
     * Same write as saveBookmarkA, in store "B".
     */
    public static boolean saveBookmarkB(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("B",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
    /**
     * Same write as saveBookmarkA, in store "C".
     */
    public static boolean saveBookmarkC(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("C",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }

    /**
     * Reads back what saveBookmarkA wrote: record 1 of store "A" parsed as a decimal int. Returns
     * 0 for an empty store, unparsable text or any exception, so a stored 0 looks the same as no
     * bookmark.
     */
    public static int loadBookmarkA(){
        try{
            RecordStore rs=RecordStore.openRecordStore("A",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                int vv=Integer.parseInt(vs);
                rs.closeRecordStore();
                return vv;
            }catch(Exception xxx){
            }
            // Reached when getRecord or parseInt throws.
            return 0;
        }catch(Exception x){
        }
        return 0;
    }

    /**
     * Reads store "B" the same way as loadBookmarkA; 0 when nothing usable is stored.
     */
    public static int loadBookmarkB(){
        try{
            RecordStore rs=RecordStore.openRecordStore("B",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                int vv=Integer.parseInt(vs);
                rs.closeRecordStore();
                return vv;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }

    /**
     * Reads store "C" the same way as loadBookmarkA; 0 when nothing usable is stored.
     */
    public static int loadBookmarkC(){
        try{
            RecordStore rs=RecordStore.openRecordStore("C",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                int vv=Integer.parseInt(vs);
                rs.closeRecordStore();
                return vv;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }

    /**
     * Loads the key code for digit 0 from store "NUM0" into number0 and returns it. On an empty
     * store or any failure it returns 0 and leaves number0 as it was, so an earlier value stays in
     * effect for mapKeyCode.
     */
    public static int loadNumber0(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM0",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                // The field is assigned only after parseInt succeeds, so text such as "abc" leaves
                // it unchanged.
                number0 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number0;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM1" and field number1.
     */
    public static int loadNumber1(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM1",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number1 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number1;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM2" and field number2.
     */
    public static int loadNumber2(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM2",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number2 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number2;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM3" and field number3.
     */
    public static int loadNumber3(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM3",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number3 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number3;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM4" and field number4.
     */
    public static int loadNumber4(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM4",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number4 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number4;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM5" and field number5.
     */
    public static int loadNumber5(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM5",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number5 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number5;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM6" and field number6.
     */
    public static int loadNumber6(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM6",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number6 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number6;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM7" and field number7.
     */
    public static int loadNumber7(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM7",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number7 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number7;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM8" and field number8.
     */
    public static int loadNumber8(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM8",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number8 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number8;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }
    /**
     * Same as loadNumber0 for store "NUM9" and field number9.
     */
    public static int loadNumber9(){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM9",true);
            if(rs.getNumRecords()==0){
                rs.closeRecordStore();
                return 0;
            }
            String vs=null;
            try{
                vs=new String(rs.getRecord(1));
                number9 = Integer.parseInt(vs);
                rs.closeRecordStore();
                return number9;
            }catch(Exception xxx){
            }
            return 0;
        }catch(Exception x){
        }
        return 0;
    }

    /**
     * Writes val to store "NUM1" as decimal text and copies it into number1 only after the store
     * has closed without error, so a failed write leaves the field as it was.
     */
    public static boolean saveNumber1(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM1",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            number1 = val;
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
    /**
     * Same as saveNumber1 for store "NUM2" and field number2.
     */
    public static boolean saveNumber2(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM2",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            number2 = val;
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
    /**
     * Same as saveNumber1 for store "NUM3" and field number3.
     */
    public static boolean saveNumber3(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM3",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            number3 = val;
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
    /**
     * Same as saveNumber1 for store "NUM4" and field number4.
     */
    public static boolean saveNumber4(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM4",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            number4 = val;
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
    /**
     * Same as saveNumber1 for store "NUM5" and field number5.
     */
    public static boolean saveNumber5(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM5",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            number5 = val;
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
    /**
     * Same as saveNumber1 for store "NUM6" and field number6.
     */
    public static boolean saveNumber6(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM6",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            number6 = val;
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
    /**
     * Same as saveNumber1 for store "NUM8" and field number8.
     */
    public static boolean saveNumber8(int val){
        try{
            RecordStore rs=RecordStore.openRecordStore("NUM8",true);
            if(rs.getNumRecords()==0){
                rs.addRecord((""+val).getBytes(),0,(""+val).getBytes().length);
            }else{
                rs.setRecord(1,(""+val).getBytes(),0,(""+val).getBytes().length);
            }
            rs.closeRecordStore();
            number8 = val;
            return true;
        }catch(Exception x){
            x.printStackTrace();
        }
        return false;
    }
}
