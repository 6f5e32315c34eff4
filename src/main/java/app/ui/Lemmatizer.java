/*
 * Turns uppercase English word forms into dictionary roots and reads gzip-compressed text records
 * for them from bundled asset files. decompress is the shared decoder behind both readers.
 * loadEntries takes numeric keys, looks up each key's offset in a slot table (file 2), reads the
 * record at that offset in file 4, and caches the decoded text in decodedCache by key.
 * findBaseForms resolves tokens through a DictionaryLookup, trying suffix-stripping rules and then
 * prefix truncation, and collects distinct reference ids. It then reads a meaning block and an
 * example-id block for each id from file 3. useFormFiles chooses between the tgexb and tgexf file
 * families in both readers, and findBaseForms also uses it to choose the dictionary.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import dictionary.DictionaryLookup;
import org.zalmezo.tfriends.MainActivity;

/**
 * Reduces inflected English tokens to dictionary base forms and reads gzip-compressed entry,
 * meaning and example-id records from asset files. All lookups swallow errors and return
 * partial results rather than throwing.
 */
public final class Lemmatizer {
    /**
     * Uppercase like the irregularForms keys and the tokens given to findBaseForms; besides
     * pronouns and possessives it also holds the words TO, AN and THE.
     */
    public static final String[] PRONOUNS = {"TO", "AN", "THE", "YOU", "HE", "SHE", "IT",
            "WE", "THEY", "ME", "HIM", "HER", "US", "THEM", "ITS", "MY", "YOUR", "HIS",
            "OUR", "THEIR", "MINE", "YOURS", "HERS", "OURS", "THEIRS"
    };
    /**
     * Every asset read goes through this activity's resources. If it is null, the resulting
     * exception is swallowed by the surrounding catch, so loadEntries returns an empty list and
     * findBaseForms adds no meanings.
     */
    public MainActivity activity;
    public boolean initialized;
    public ArrayList<List<String>> pending;
    public ArrayList<String> results;
    public ArrayList<String> candidates;
    public ArrayList<String> buffer;
    public String lastWord;
    /**
     * Must be created before populateIrregularForms runs, since that method only adds to it. Maps
     * an uppercase inflected form to its uppercase base form.
     */
    public HashMap<String, String> irregularForms;
    /**
     * Filled by loadEntries with each key's decompressed text. It is keyed only by the parsed
     * integer, so a cached key returns its stored text whichever file family useFormFiles
     * currently selects.
     */
    public HashMap<Integer, String> decodedCache;
    /**
     * Caps how many source keys loadEntries resolves: 35 when true, 100 otherwise.
     */
    public boolean limitedList;
    public List<String> words;
    /**
     * Used by findBaseForms when useFormFiles is true; baseDictionary is used when it is false.
     */
    public DictionaryLookup formDictionary;
    public DictionaryLookup baseDictionary;
    // Selects the "tgexf" data files instead of the "tgexb" ones
    public boolean useFormFiles;

    /**
     * Inflates a whole gzip byte array and decodes the result as UTF-8. Any exception, such as
     * from an empty array, non-gzip bytes or a truncated stream, returns "" and discards any bytes
     * already inflated. The caller therefore cannot tell a failed decode from a record that really
     * decodes to empty.
     */
    public static String decompress(final byte[] compressed) {
        try {
            // The second argument sets the stream's internal input buffer to 32 bytes, matching
            // the 32-byte output chunks read below.
            final GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed), 32);

            final byte[] buffer = new byte[32];
            int len;
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies chunk by chunk into the growing output; read returns -1 at end of stream,
            // which ends the loop.
            do {
                len = gis.read(buffer, 0, 32);
                if (len > 0) {
                    bos.write(buffer, 0, len);
                }
            } while (len > 0);
            gis.close();

            // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
            // split across two 32-byte chunks is still decoded whole.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * Precondition: irregularForms is non-null, otherwise the first put throws. put overwrites by
     * key, so calling this again leaves the same contents. Some values are themselves keys (LAID
     * maps to LAY, and LAY maps to LIE), so one lookup of LAID yields LAY while a second lookup
     * would continue to LIE.
     */
    public final void populateIrregularForms() {
        final HashMap<String, String> baseForms = irregularForms;
        baseForms.put("MEN", "MAN");
        baseForms.put("WOMEN", "WOMAN");
        baseForms.put("CHILDREN", "CHILD");
        baseForms.put("FEET", "FOOT");
        baseForms.put("PEOPLE", "PERSON");
        baseForms.put("TEETH", "TOOTH");
        baseForms.put("MICE", "MOUSE");
        // Present-tense forms of BE and DO/HAVE (IS, DOES, HAS) sit alongside past forms, so the
        // map covers non-past irregulars too.
        baseForms.put("AM", "BE");
        baseForms.put("IS", "BE");
        baseForms.put("ARE", "BE");
        baseForms.put("ABODE", "ABIDE");
        baseForms.put("ABIDED", "ABIDE");
        baseForms.put("ALIT", "ALIGHT");
        baseForms.put("ALIGHTED", "ALIGHT");
        baseForms.put("AROSE", "ARISE");
        baseForms.put("ARISEN", "ARISE");
        baseForms.put("AWOKE", "AWAKE");
        baseForms.put("AWOKEN", "AWAKE");
        baseForms.put("BABYSAT", "BABYSIT");
        baseForms.put("BACKSLID", "BACKSLIDE");
        baseForms.put("WAS", "BE");
        baseForms.put("WERE", "BE");
        baseForms.put("BEEN", "BE");
        baseForms.put("BORE", "BEAR");
        baseForms.put("BORN", "BEAR");
        baseForms.put("BORNE", "BEAR");
        baseForms.put("BEATEN", "BEAT");
        baseForms.put("BECAME", "BECOME");
        baseForms.put("BEFELL", "BEFALL");
        baseForms.put("BEFALLEN", "BEFALL");
        baseForms.put("BEGOT", "BEGET");
        baseForms.put("BEGAT", "BEGET");
        baseForms.put("BEGOTTEN", "BEGET");
        baseForms.put("BEGAN", "BEGIN");
        baseForms.put("BEGUN", "BEGIN");
        baseForms.put("BEHELD", "BEHOLD");
        baseForms.put("BENT", "BEND");
        baseForms.put("BESOUGHT", "BESEECH");
        baseForms.put("BESEECHED", "BESEECH");
        baseForms.put("BESPOKE", "BESPEAK");
        baseForms.put("BESPOKEN", "BESPEAK");
        baseForms.put("BESTREWED", "BESTREW");
        baseForms.put("BESTREWN", "BESTREW");
        baseForms.put("BESTRODE", "BESTRIDE");
        baseForms.put("BESTRIDDEN", "BESTRIDE");
        baseForms.put("BETTED", "BET");
        baseForms.put("BETOOK", "BETAKE");
        baseForms.put("BETAKEN", "BETAKE");
        baseForms.put("BADE", "BID");
        baseForms.put("BIDBID", "BID");
        baseForms.put("BOUND", "BIND");
        baseForms.put("BIT", "BITE");
        baseForms.put("BITTEN", "BITE");
        baseForms.put("BLED", "BLEED");
        baseForms.put("BLESSED", "BLESS");
        baseForms.put("BLEW", "BLOW");
        baseForms.put("BLOWN", "BLOW");
        baseForms.put("BLOWED", "BLOW");
        // Hyphenated compounds are stored whole, hyphen included, so only a token that keeps its
        // hyphen will match.
        baseForms.put("BOTTLE-FED", "BOTTLE-FEED");
        baseForms.put("BROKE", "BREAK");
        baseForms.put("BROKEN", "BREAK");
        baseForms.put("BREAST-FED", "BREAST-FEED");
        baseForms.put("BRED", "BREED");
        baseForms.put("BROUGHT", "BRING");
        baseForms.put("BROADCASTED", "BROADCAST");
        baseForms.put("BROWBEATEN", "BROWBEAT");
        baseForms.put("BUILT", "BUILD");
        baseForms.put("BURNT", "BURN");
        baseForms.put("BURNED", "BURN");
        baseForms.put("BURSTED", "BURST");
        baseForms.put("BUSTED", "BUST");
        baseForms.put("BOUGHT", "BUY");
        // Modal pairs such as COULD to CAN, MIGHT to MAY and SHOULD to SHALL are stored as
        // ordinary entries in this map.
        baseForms.put("COULD", "CAN");
        baseForms.put("CAUGHT", "CATCH");
        baseForms.put("CHOSE", "CHOOSE");
        baseForms.put("CHOSEN", "CHOOSE");
        baseForms.put("CLAPPED", "CLAP");
        baseForms.put("CLAPT", "CLAP");
        baseForms.put("CLEAVED", "CLEAVE");
        baseForms.put("CLOVE", "CLEAVE");
        baseForms.put("CLAVE", "CLEAVE");
        baseForms.put("CLEFT", "CLEAVE");
        baseForms.put("CLOVEN", "CLEAVE");
        baseForms.put("CLUNG", "CLING");
        baseForms.put("CLAD", "CLOTHE");
        baseForms.put("CLOTHED", "CLOTHE");
        baseForms.put("CAME", "COME");
        baseForms.put("COSTED", "COST");
        baseForms.put("CREPT", "CREEP");
        baseForms.put("CROSSBRED", "CROSSBREED");
        baseForms.put("DARED", "DARE");
        baseForms.put("DURST", "DARE");
        baseForms.put("DEALT", "DEAL");
        baseForms.put("DUG", "DIG");
        baseForms.put("DISPROVED", "DISPROVE");
        baseForms.put("DISPROVEN", "DISPROVE");
        baseForms.put("DIVED", "DIVE");
        baseForms.put("DOVE", "DIVE");
        baseForms.put("DID", "DO");
        baseForms.put("DONE", "DO");
        baseForms.put("DOES", "DO");
        baseForms.put("DREW", "DRAW");
        baseForms.put("DRAWN", "DRAW");
        baseForms.put("DREAMT", "DREAM");
        baseForms.put("DREAMED", "DREAM");
        baseForms.put("DRANK", "DRINK");
        baseForms.put("DRUNK", "DRINK");
        baseForms.put("DRIP-FED", "DRIP-FEED");
        baseForms.put("DROVE", "DRIVE");
        baseForms.put("DRIVEN", "DRIVE");
        baseForms.put("DWELT", "DWELL");
        baseForms.put("DWELLED", "DWELL");
        baseForms.put("ATE", "EAT");
        baseForms.put("EATEN", "EAT");
        baseForms.put("FELL", "FALL");
        baseForms.put("FALLEN", "FALL");
        baseForms.put("FED", "FEED");
        baseForms.put("FELT", "FEEL");
        baseForms.put("FOUGHT", "FIGHT");
        baseForms.put("FOUND", "FIND");
        baseForms.put("FITTED", "FIT");
        baseForms.put("FLED", "FLEE");
        baseForms.put("FLUNG", "FLING");
        baseForms.put("FLOODLIT", "FLOODLIGHT");
        baseForms.put("FLEW", "FLY");
        baseForms.put("FLIED", "FLY");
        baseForms.put("FLOWN", "FLY");
        baseForms.put("FORBORE", "FORBEAR");
        baseForms.put("FORBORNE", "FORBEAR");
        baseForms.put("FORBADE", "FORBID");
        baseForms.put("FORBAD", "FORBID");
        baseForms.put("FORBIDDEN", "FORBID");
        baseForms.put("FORCE-FED", "FORCE-FEED");
        baseForms.put("FORECASTED", "FORECAST");
        baseForms.put("FORESAW", "FORESEE");
        baseForms.put("FORESEEN", "FORESEE");
        baseForms.put("FORETOLD", "FORETELL");
        baseForms.put("FORGOT", "FORGET");
        baseForms.put("FORGOTTEN", "FORGET");
        baseForms.put("FORGAVE", "FORGIVE");
        baseForms.put("FORGIVEN", "FORGIVE");
        baseForms.put("FOREWENT", "FOREGO");
        baseForms.put("FOREGONE", "FOREGO");
        baseForms.put("FORWENT", "FORGO");
        baseForms.put("FORGONE", "FORGO");
        baseForms.put("FORSOOK", "FORSAKE");
        baseForms.put("FORSAKEN", "FORSAKE");
        baseForms.put("FORSWORE", "FORSWEAR");
        baseForms.put("FORSWORN", "FORSWEAR");
        baseForms.put("FROZE", "FREEZE");
        baseForms.put("FROZEN", "FREEZE");
        baseForms.put("FROSTBIT", "FROSTBITE");
        baseForms.put("FROSTBITTEN", "FROSTBITE");
        baseForms.put("GAINSAID", "GAINSAY");
        baseForms.put("GOT", "GET");
        baseForms.put("GOTTEN", "GET");
        baseForms.put("GILDED", "GILD");
        baseForms.put("GILT", "GILD");
        baseForms.put("GIRDED", "GIRD");
        baseForms.put("GIRT", "GIRD");
        baseForms.put("GAVE", "GIVE");
        baseForms.put("GIVEN", "GIVE");
        baseForms.put("WENT", "GO");
        baseForms.put("GONE", "GO");
        baseForms.put("GHOSTWROTE", "GHOSTWRITE");
        baseForms.put("GHOSTWRITTEN", "GHOSTWRITE");
        baseForms.put("GROUND", "GRIND");
        baseForms.put("GREW", "GROW");
        baseForms.put("GROWN", "GROW");
        baseForms.put("HAMSTRUNG", "HAMSTRING");
        baseForms.put("HANDWROTE", "HANDWRITE");
        baseForms.put("HANDWRITTEN", "HANDWRITE");
        baseForms.put("HUNG", "HANG");
        baseForms.put("HANGED", "HANG");
        baseForms.put("HAD", "HAVE");
        baseForms.put("HAS", "HAVE");
        baseForms.put("HEARD", "HEAR");
        baseForms.put("HEAVED", "HEAVE");
        baseForms.put("HOVE", "HEAVE");
        baseForms.put("HEWED", "HEW");
        baseForms.put("HEWN", "HEW");
        baseForms.put("HID", "HIDE");
        baseForms.put("HIDDEN", "HIDE");
        baseForms.put("HELD", "HOLD");
        baseForms.put("HOUSEBROKE", "HOUSEBREAK");
        baseForms.put("HOUSEBROKEN", "HOUSEBREAK");
        baseForms.put("INLAID", "INLAY");
        baseForms.put("INPUTTED", "INPUT");
        baseForms.put("INTERBRED", "INTERBREED");
        baseForms.put("INTERLAID", "INTERLAY");
        baseForms.put("INTERWOVE", "INTERWEAVE");
        baseForms.put("INTERWOVEN", "INTERWEAVE");
        baseForms.put("KEPT", "KEEP");
        baseForms.put("KNELT", "KNEEL");
        baseForms.put("KNEELED", "KNEEL");
        baseForms.put("KNITTED", "KNIT");
        baseForms.put("KNEW", "KNOW");
        baseForms.put("KNOWN", "KNOW");
        baseForms.put("LAID", "LAY");
        baseForms.put("LED", "LEAD");
        baseForms.put("LEANT", "LEAN");
        baseForms.put("LEANED", "LEAN");
        baseForms.put("LEAPT", "LEAP");
        baseForms.put("LEAPED", "LEAP");
        baseForms.put("LEARNT", "LEARN");
        baseForms.put("LEARNED", "LEARN");
        baseForms.put("LEFT", "LEAVE");
        baseForms.put("LENT", "LEND");
        // LAY is both a value (from LAID) and a key here, which forms the two-step chain described
        // for this method.
        baseForms.put("LAY", "LIE");
        baseForms.put("LAIN", "LIE");
        baseForms.put("LIT", "LIGHT");
        baseForms.put("LIGHTED", "LIGHT");
        baseForms.put("LOST", "LOSE");
        baseForms.put("MIGHT", "MAY");
        baseForms.put("MADE", "MAKE");
        baseForms.put("MEANT", "MEAN");
        baseForms.put("MET", "MEET");
        baseForms.put("MELTED", "MELT");
        baseForms.put("MISHEARD", "MISHEAR");
        baseForms.put("MISLAID", "MISLAY");
        baseForms.put("MISLED", "MISLEAD");
        baseForms.put("MISSPELLED", "MISSPELL");
        baseForms.put("MISSPELT", "MISSPELL");
        baseForms.put("MISSPENT", "MISSPEND");
        baseForms.put("MISTOOK", "MISTAKE");
        baseForms.put("MISTAKEN", "MISTAKE");
        baseForms.put("MISUNDERSTOOD", "MISUNDERSTAND");
        baseForms.put("MISWEDDED", "MISWED");
        baseForms.put("MOWED", "MOW");
        baseForms.put("MOWN", "MOW");
        baseForms.put("OUTDID", "OUTDO");
        baseForms.put("OUTDONE", "OUTDO");
        baseForms.put("OUTGREW", "OUTGROW");
        baseForms.put("OUTGROWN", "OUTGROW");
        baseForms.put("OUTRAN", "OUTRUN");
        baseForms.put("OUTSOLD", "OUTSELL");
        baseForms.put("OUTSHONE", "OUTSHINE");
        baseForms.put("OUTSHINED", "OUTSHINE");
        baseForms.put("OUTSPENT", "OUTSPEND");
        baseForms.put("OVERCAME", "OVERCOME");
        baseForms.put("OVERDID", "OVERDO");
        baseForms.put("OVERDONE", "OVERDO");
        baseForms.put("OVERDREW", "OVERDRAW");
        baseForms.put("OVERDRAWN", "OVERDRAW");
        baseForms.put("OVERATE", "OVEREAT");
        baseForms.put("OVEREATEN", "OVEREAT");
        baseForms.put("OVERFED", "OVERFEED");
        baseForms.put("OVERFLEW", "OVERFLY");
        baseForms.put("OVERFLOWN", "OVERFLY");
        baseForms.put("OVERGREW", "OVERGROW");
        baseForms.put("OVERGROWN", "OVERGROW");
        baseForms.put("OVERHUNG", "OVERHANG");
        baseForms.put("OVERHEARD", "OVERHEAR");
        baseForms.put("OVERLAID", "OVERLAY");
        baseForms.put("OVERLAY", "OVERLIE");
        baseForms.put("OVERLAIN", "OVERLIE");
        baseForms.put("OVERPAID", "OVERPAY");
        baseForms.put("OVERRODE", "OVERRIDE");
        baseForms.put("OVERRIDDEN", "OVERRIDE");
        baseForms.put("OVERRAN", "OVERRUN");
        baseForms.put("OVERSAW", "OVERSEE");
        baseForms.put("OVERSEEN", "OVERSEE");
        baseForms.put("OVERSOLD", "OVERSELL");
        baseForms.put("OVERSHOT", "OVERSHOOT");
        baseForms.put("OVERSLEPT", "OVERSLEEP");
        baseForms.put("OVERSPENT", "OVERSPEND");
        baseForms.put("OVERTOOK", "OVERTAKE");
        baseForms.put("OVERTAKEN", "OVERTAKE");
        baseForms.put("OVERTHREW", "OVERTHROW");
        baseForms.put("OVERTHROWN", "OVERTHROW");
        baseForms.put("OVERWROTE", "OVERWRITE");
        baseForms.put("OVERWRITTEN", "OVERWRITE");
        baseForms.put("PARTOOK", "PARTAKE");
        baseForms.put("PARTAKEN", "PARTAKE");
        baseForms.put("PAID", "PAY");
        baseForms.put("PLEADED", "PLEAD");
        baseForms.put("PLED", "PLEAD");
        baseForms.put("PREPAID", "PREPAY");
        baseForms.put("PROVED", "PROVE");
        baseForms.put("PROVEN", "PROVE");
        baseForms.put("QUITTED", "QUIT");
        baseForms.put("RE-PROVED", "RE-PROVE");
        baseForms.put("REBUILT", "REBUILD");
        baseForms.put("REDID", "REDO");
        baseForms.put("REDONE", "REDO");
        baseForms.put("REDREW", "REDRAW");
        baseForms.put("REDRAWN", "REDRAW");
        baseForms.put("REHEARD", "REHEAR");
        baseForms.put("RELAID", "RELAY");
        baseForms.put("REMADE", "REMAKE");
        baseForms.put("RENT", "REND");
        baseForms.put("RENDED", "REND");
        baseForms.put("REPAID", "REPAY");
        baseForms.put("RERAN", "RERUN");
        baseForms.put("RESOLD", "RESELL");
        baseForms.put("RESAT", "RESIT");
        baseForms.put("RESTRUNG", "RESTRING");
        baseForms.put("RETOOK", "RETAKE");
        baseForms.put("RETAKEN", "RETAKE");
        baseForms.put("RETOLD", "RETELL");
        baseForms.put("RETHOUGHT", "RETHINK");
        baseForms.put("REWOUND", "REWIND");
        baseForms.put("REWROTE", "REWRITE");
        baseForms.put("REWRITTEN", "REWRITE");
        baseForms.put("RIDDED", "RID");
        baseForms.put("RODE", "RIDE");
        baseForms.put("RIDDEN", "RIDE");
        baseForms.put("RANG", "RING");
        baseForms.put("RUNG", "RING");
        baseForms.put("ROSE", "RISE");
        baseForms.put("RISEN", "RISE");
        baseForms.put("RIVED", "RIVE");
        baseForms.put("RIVEN", "RIVE");
        baseForms.put("RAN", "RUN");
        baseForms.put("SAWED", "SAW");
        baseForms.put("SAWN", "SAW");
        baseForms.put("SAID", "SAY");
        // SAW is a key mapping to SEE while SAWED and SAWN map to SAW, another chain where SAW is
        // both a value and a key.
        baseForms.put("SAW", "SEE");
        baseForms.put("SEEN", "SEE");
        baseForms.put("SOUGHT", "SEEK");
        baseForms.put("SOLD", "SELL");
        baseForms.put("SENT", "SEND");
        baseForms.put("SEWED", "SEW");
        baseForms.put("SEWN", "SEW");
        baseForms.put("SHOOK", "SHAKE");
        baseForms.put("SHAKEN", "SHAKE");
        baseForms.put("SHAVED", "SHAVE");
        baseForms.put("SHAVEN", "SHAVE");
        baseForms.put("SHOULD", "SHALL");
        baseForms.put("SHEARED", "SHEAR");
        baseForms.put("SHORN", "SHEAR");
        baseForms.put("SHONE", "SHINE");
        baseForms.put("SHINED", "SHINE");
        baseForms.put("SHAT", "SHIT");
        baseForms.put("SHITTED", "SHIT");
        baseForms.put("SHOD", "SHOE");
        baseForms.put("SHOED", "SHOE");
        baseForms.put("SHOT", "SHOOT");
        baseForms.put("SHOWED", "SHOW");
        baseForms.put("SHOWN", "SHOW");
        baseForms.put("SHRANK", "SHRINK");
        baseForms.put("SHRUNK", "SHRINK");
        baseForms.put("SHRUNKEN", "SHRINK");
        baseForms.put("SANG", "SING");
        baseForms.put("SUNG", "SING");
        baseForms.put("SANK", "SINK");
        baseForms.put("SUNK", "SINK");
        baseForms.put("SAT", "SIT");
        baseForms.put("SLEW", "SLAY");
        baseForms.put("SLAYED", "SLAY");
        baseForms.put("SLAIN", "SLAY");
        baseForms.put("SLEPT", "SLEEP");
        baseForms.put("SLID", "SLIDE");
        baseForms.put("SLIDDEN", "SLIDE");
        baseForms.put("SLUNG", "SLING");
        baseForms.put("SLUNK", "SLINK");
        baseForms.put("SLINKED", "SLINK");
        baseForms.put("SMELT", "SMELL");
        baseForms.put("SMELLED", "SMELL");
        baseForms.put("SMOTE", "SMITE");
        baseForms.put("SMITTEN", "SMITE");
        baseForms.put("SNEAKED", "SNEAK");
        baseForms.put("SNUCK", "SNEAK");
        baseForms.put("SOOTHSAID", "SOOTHSAY");
        baseForms.put("SOWED", "SOW");
        baseForms.put("SOWN", "SOW");
        baseForms.put("SPOKE", "SPEAK");
        baseForms.put("SPOKEN", "SPEAK");
        baseForms.put("SPED", "SPEED");
        baseForms.put("SPEEDED", "SPEED");
        baseForms.put("SPELT", "SPELL");
        baseForms.put("SPELLED", "SPELL");
        baseForms.put("SPENT", "SPEND");
        baseForms.put("SPILT", "SPILL");
        baseForms.put("SPILLED", "SPILL");
        baseForms.put("SPUN", "SPIN");
        baseForms.put("SPAT", "SPIT");
        baseForms.put("SPOILT", "SPOIL");
        baseForms.put("SPOILED", "SPOIL");
        baseForms.put("SPOON-FED", "SPOON-FEED");
        baseForms.put("SPOTLIGHTED", "SPOTLIGHT");
        baseForms.put("SPOTLIT", "SPOTLIGHT");
        baseForms.put("SPRANG", "SPRING");
        baseForms.put("SPRUNG", "SPRING");
        baseForms.put("STOOD", "STAND");
        baseForms.put("STAVED", "STAVE");
        baseForms.put("STOVE", "STAVE");
        baseForms.put("STOLE", "STEAL");
        baseForms.put("STOLEN", "STEAL");
        baseForms.put("STUCK", "STICK");
        baseForms.put("STUNG", "STING");
        baseForms.put("STANK", "STINK");
        baseForms.put("STUNK", "STINK");
        baseForms.put("STREWED", "STREW");
        baseForms.put("STREWN", "STREW");
        baseForms.put("STRODE", "STRIDE");
        baseForms.put("STRIDDEN", "STRIDE");
        baseForms.put("STRUCK", "STRIKE");
        baseForms.put("STRICKEN", "STRIKE");
        baseForms.put("STRUNG", "STRING");
        baseForms.put("STRIPT", "STRIP");
        baseForms.put("STRIPPED", "STRIP");
        baseForms.put("STROVE", "STRIVE");
        baseForms.put("STRIVED", "STRIVE");
        baseForms.put("STRIVEN", "STRIVE");
        baseForms.put("SUNBURNED", "SUNBURN");
        baseForms.put("SUNBURNT", "SUNBURN");
        baseForms.put("SWORE", "SWEAR");
        baseForms.put("SWORN", "SWEAR");
        baseForms.put("SWEATED", "SWEAT");
        baseForms.put("SWEPT", "SWEEP");
        baseForms.put("SWELLED", "SWELL");
        baseForms.put("SWOLLEN", "SWELL");
        baseForms.put("SWAM", "SWIM");
        baseForms.put("SWUM", "SWIM");
        baseForms.put("SWUNG", "SWING");
        baseForms.put("TOOK", "TAKE");
        baseForms.put("TAKEN", "TAKE");
        baseForms.put("TAUGHT", "TEACH");
        baseForms.put("TORE", "TEAR");
        baseForms.put("TORN", "TEAR");
        baseForms.put("TOLD", "TELL");
        baseForms.put("TEST-DROVE", "TEST-DRIVE");
        baseForms.put("TEST-DRIVEN", "TEST-DRIVE");
        baseForms.put("THOUGHT", "THINK");
        baseForms.put("THROVE", "THRIVE");
        baseForms.put("THRIVED", "THRIVE");
        baseForms.put("THRIVEN", "THRIVE");
        baseForms.put("THREW", "THROW");
        baseForms.put("THROWN", "THROW");
        baseForms.put("TROD", "TREAD");
        baseForms.put("TREADED", "TREAD");
        baseForms.put("TRODDEN", "TREAD");
        baseForms.put("UNBENT", "UNBEND");
        baseForms.put("UNBOUND", "UNBIND");
        baseForms.put("UNDERWENT", "UNDERGO");
        baseForms.put("UNDERGONE", "UNDERGO");
        baseForms.put("UNDERLAID", "UNDERLAY");
        baseForms.put("UNDERLAY", "UNDERLIE");
        baseForms.put("UNDERLAIN", "UNDERLIE");
        baseForms.put("UNDERPAID", "UNDERPAY");
        baseForms.put("UNDERSOLD", "UNDERSELL");
        baseForms.put("UNDERSTOOD", "UNDERSTAND");
        baseForms.put("UNDERTOOK", "UNDERTAKE");
        baseForms.put("UNDERTAKEN", "UNDERTAKE");
        baseForms.put("UNDERWROTE", "UNDERWRITE");
        baseForms.put("UNDERWRITTEN", "UNDERWRITE");
        baseForms.put("UNDID", "UNDO");
        baseForms.put("UNDONE", "UNDO");
        baseForms.put("UNFROZE", "UNFREEZE");
        baseForms.put("UNFROZEN", "UNFREEZE");
        baseForms.put("UNWOUND", "UNWIND");
        baseForms.put("UPHELD", "UPHOLD");
        baseForms.put("VEXT", "VEX");
        baseForms.put("VEXED", "VEX");
        baseForms.put("WOKE", "WAKE");
        baseForms.put("WAKED", "WAKE");
        baseForms.put("WOKEN", "WAKE");
        baseForms.put("WAYLAID", "WAYLAY");
        baseForms.put("WORE", "WEAR");
        baseForms.put("WORN", "WEAR");
        baseForms.put("WOVE", "WEAVE");
        baseForms.put("WEAVED", "WEAVE");
        baseForms.put("WOVEN", "WEAVE");
        baseForms.put("WEDDED", "WED");
        baseForms.put("WEPT", "WEEP");
        baseForms.put("WENDED", "WEND");
        baseForms.put("WETTED", "WET");
        baseForms.put("WON", "WIN");
        baseForms.put("WOUND", "WIND");
        baseForms.put("WITHDREW", "WITHDRAW");
        baseForms.put("WITHDRAWN", "WITHDRAW");
        baseForms.put("WITHHELD", "WITHHOLD");
        baseForms.put("WITHSTOOD", "WITHSTAND");
        baseForms.put("WRUNG", "WRING");
        baseForms.put("WROTE", "WRITE");
        baseForms.put("WRITTEN", "WRITE");
        baseForms.put("ZINCED", "ZINC");
        baseForms.put("ZINCKED", "ZINC");
    }

    /**
     * Works in two passes. The first turns each numeric key into a byte offset using the slot file
     * and keeps keys and offsets in step. The second decodes the record at each offset, or takes
     * it from decodedCache. Any exception ends the current pass early and keeps what was gathered
     * so far. The returned list has no slot for keys that failed or had empty records, so its
     * positions need not match the order of the keys.
     */
    public final ArrayList<String> loadEntries(final Set<String> sourceKeys) {
        final ArrayList<Integer> offsets = new ArrayList<>();
        final ArrayList<Integer> keys = new ArrayList<>();

        try {
            // Copied to a list so keys can be indexed. The order is the set's iteration order, so
            // when there are more keys than the cap, which keys are kept depends on the set's
            // type.
            final ArrayList<String> keyList = new ArrayList<>(sourceKeys);
            final int maxOffsets = limitedList ? 35 : 100;
            // The slot table; the matching record file is chosen by the same flag in pass two.
            final String slotsPath = !useFormFiles ? "data/tgexb2.bin" : "data/tgexf2.bin";
            final DataInputStream slots = new DataInputStream(activity.getResources().getAssets().open(slotsPath));

            for (int i = 0; i < keyList.size() && i < maxOffsets; i++) {
                // A key that is not an integer makes parseInt throw. That exits the loop through
                // the outer catch, and only keys before it keep their offsets.
                final int key = Integer.parseInt(keyList.get(i));
                final int header = 11813;

                // reset is expected to rewind to the start, so the following skip measures from
                // byte 0 rather than from the previous read.
                slots.reset();
                // Slots are 4-byte ints and the first 11813 slots are passed over. For example,
                // key 6 skips (6 + 11813) * 4 = 47276 bytes and reads the int there.
                slots.skipBytes((key + header) * 4);

                // Keys divisible by 3 subtract key + 11813 from the stored value; all others
                // subtract only 11813. For example, key 6 with a stored value of 20000 gives
                // offset 20000 - 11819 = 8181, while key 7 with the same value gives 8187.
                final int offsetAdjustment = (key % 3 == 0) ? key + header : header;
                final int rawOffset = slots.readInt();
                // offsets and keys are added one right after the other with nothing that can throw
                // between them, so index e refers to the same key in both lists during pass two.
                offsets.add(rawOffset - offsetAdjustment);

                keys.add(key);
            }

            slots.close();
        } catch (final Exception ex) {
            // Ignore
        }

        final ArrayList<String> entries = new ArrayList<>();
        try {

            // Pass two reads records in the order the keys were resolved.
            for (int e = 0; e < offsets.size(); e++) {
                final Integer wordId = keys.get(e);

                // A cached key skips the asset file entirely and reuses the text decoded on an
                // earlier call.
                if (decodedCache.containsKey(wordId)) {
                    entries.add(decodedCache.get(wordId));
                } else {
                    final String linesPath = !useFormFiles ? "data/tgexb4.bin" : "data/tgexf4.bin";
                    // Opened fresh for each uncached key, so the skip below counts from the start
                    // of the file.
                    final DataInputStream lines = new DataInputStream(activity.getResources().getAssets().open(linesPath));
                    lines.skip(offsets.get(e));

                    // The record starts with its compressed length plus 11813. For example, a
                    // stored 11913 means the next 100 bytes are gzip data.
                    final int compressedLen = (lines.readInt() - 11813);
                    // A length of zero or less adds nothing and is not cached, so the same key is
                    // read from the file again on the next call.
                    if (compressedLen > 0) {
                        final byte[] compressed = new byte[compressedLen];
                        lines.readFully(compressed);
                        final String expanded = decompress(compressed);

                        entries.add(expanded);
                        decodedCache.put(wordId, expanded);
                    }
                    lines.close();
                }
            }
        } catch (final Exception ex) {
            // Ignore
        }
        // Holds one string for each record that was decoded or found in the cache, in key order,
        // and may be empty.
        return entries;
    }

    /**
     * For each token, finds a dictionary root and records each distinct reference id once, then
     * appends that id's meaning and example ids. Results are appended to the caller's lists
     * rather than replacing them.
     */
    public final void findBaseForms(final ArrayList<String> tokens, final ArrayList<String> baseForms, final ArrayList<String> exampleIdLists, final ArrayList<String> meanings) {
        // Distinct reference ids in first-seen order. Each one added here pairs with the root
        // added to baseForms in the same step, so it gives the read order for the records loop.
        final ArrayList<Integer> resultIds = new ArrayList<>();

        for (int tokenIndex = 0; tokenIndex < tokens.size(); tokenIndex++) {
            // One-element arrays are passed to findEntry, and the code reads them as its results
            // once a call returns true. They are reset for each token so nothing carries over from
            // the previous token.
            final int[] referenceId = {-1};
            final String[] root = {""};
            // Chosen with the same flag that picks the record file below, so ids from this
            // dictionary are used as offsets into the matching tgexb3 or tgexf3 file.
            final DictionaryLookup dictionary = useFormFiles ? formDictionary : baseDictionary;
            String fragment = tokens.get(tokenIndex);

            // Null tokens are skipped without adding anything.
            if (fragment != null) {
                try {
                    // An exact match skips all stemming and goes straight to recording the id.
                    // Otherwise tokens shorter than two characters are dropped.
                    if (!dictionary.findEntry(fragment, root, referenceId)) {
                        if (fragment.length() < 2) {
                            continue;
                        }

                        // Only the first suffix branch that matches is tried, checked in the order
                        // D, ER, EST, ING, S. For example, PLAYERS ends in S rather than ER and so
                        // is stemmed to PLAYER.
                        boolean isDerivateRecognized = false;

                        // Covers -ED and -D endings. WALKED tries WALKE and then WALK; CARRIED
                        // tries CARRIE, then CARRI, then CARRY.
                        if (fragment.endsWith("D")) {
                            final String letters = fragment.substring(0, fragment.length() - 1);
                            if (dictionary.findEntry(letters, root, referenceId)) {
                                isDerivateRecognized = true;
                            } else if (letters.endsWith("E")) {
                                final String trimmedLetters = letters.substring(0, letters.length() - 1);
                                isDerivateRecognized = dictionary.findEntry(trimmedLetters, root, referenceId) || trimmedLetters.endsWith("I") &&
                                        dictionary.findEntry(trimmedLetters.substring(0, trimmedLetters.length() - 1) + "Y", root, referenceId);
                            }
                        } else if (fragment.endsWith("ER")) {
                            // Cuts the two letters ER: BAKER tries BAK first.
                            String word = fragment.substring(0, fragment.length() - 2);
                            if (dictionary.findEntry(word, root, referenceId)) {
                                isDerivateRecognized = true;
                            } else {
                                if (word.endsWith("I")) {
                                    word = word.substring(0, word.length() - 1) + "Y";
                                    if (dictionary.findEntry(word, root, referenceId)) {
                                        isDerivateRecognized = true;
                                    }
                                }
                                // Drops one more letter to undo a doubled consonant: BIGGER goes
                                // from BIGG to BIG. If the Y substitution above ran, word now
                                // holds the Y form, so a stem like FOXI is tried as FOXY and then
                                // FOX.
                                if (!isDerivateRecognized) {
                                    isDerivateRecognized = dictionary.findEntry(word.substring(0, word.length() - 1), root, referenceId);
                                }
                            }
                        } else if (fragment.endsWith("EST")) {
                            // Cuts only two letters so the E is kept: LATEST tries LATE first.
                            final String letters = fragment.substring(0, fragment.length() - 2);
                            if (dictionary.findEntry(letters, root, referenceId)) {
                                isDerivateRecognized = true;
                            } else {
                                // Drops that E as well: for LATEST, LAT is tried next.
                                final String trimmedLetters = letters.substring(0, letters.length() - 1);
                                if (dictionary.findEntry(trimmedLetters, root, referenceId)) {
                                    isDerivateRecognized = true;
                                } else if (trimmedLetters.endsWith("I")) {
                                    // HAPPIEST goes HAPPIE, then HAPPI, then HAPPY.
                                    final String word = trimmedLetters.substring(0, trimmedLetters.length() - 1) + "Y";
                                    if (dictionary.findEntry(word, root, referenceId)) {
                                        isDerivateRecognized = true;
                                    }
                                }
                                if (!isDerivateRecognized) {
                                    // Undoes a doubled consonant: BIGGEST goes BIGGE, then BIGG,
                                    // then BIG.
                                    isDerivateRecognized = dictionary.findEntry(trimmedLetters.substring(0, trimmedLetters.length() - 1), root, referenceId);
                                }
                            }
                        } else if (fragment.endsWith("ING")) {
                            final String letters = fragment.substring(0, fragment.length() - 3);
                            // Tries the bare stem and then the stem with E restored: WALKING gives
                            // WALK, and MAKING tries MAK and then MAKE.
                            isDerivateRecognized = dictionary.findEntry(letters, root, referenceId) || dictionary.findEntry(letters + "E", root, referenceId);
                        } else if (fragment.endsWith("S")) {
                            // CATS gives CAT directly.
                            final String letters = fragment.substring(0, fragment.length() - 1);
                            if (dictionary.findEntry(letters, root, referenceId)) {
                                isDerivateRecognized = true;
                            } else if (letters.endsWith("E")) {
                                final String trimmedLetters = letters.substring(0, letters.length() - 1);
                                // After -ES fails, the ending picks one rewrite. BOXES gives BOX.
                                // CITIES goes CITI to CITY. WOLVES goes WOLV to WOLF. CRISES goes
                                // CRIS to CRISIS by replacing the final S with SIS.
                                isDerivateRecognized = dictionary.findEntry(trimmedLetters, root, referenceId) || (trimmedLetters.endsWith("I") ?
                                        dictionary.findEntry(trimmedLetters.substring(0, trimmedLetters.length() - 1) + "Y", root, referenceId) : trimmedLetters.endsWith("V") ?
                                        dictionary.findEntry(trimmedLetters.substring(0, trimmedLetters.length() - 1) + "F", root, referenceId) : trimmedLetters.endsWith("S") &&
                                        dictionary.findEntry(trimmedLetters.substring(0, trimmedLetters.length() - 1) + "SIS", root, referenceId));
                            }
                        }

                        // Runs only when no suffix rule matched, including tokens with none of the
                        // five endings.
                        if (!isDerivateRecognized) {
                            // Fall back to dropping trailing letters until a known prefix is found
                            while (fragment != null) {
                                // The first attempt repeats the full-token lookup already made
                                // above. Each later attempt is one letter shorter, so XYZQ tries
                                // XYZQ, XYZ and XY.
                                if (dictionary.findEntry(fragment, root, referenceId)) {
                                    isDerivateRecognized = true;
                                    break;
                                }
                                // Truncation stops at two letters; a token with no known prefix of
                                // at least two letters is dropped.
                                if (fragment.length() >= 3) {
                                    fragment = fragment.substring(0, fragment.length() - 1);
                                } else {
                                    break;
                                }
                            }
                            if (!isDerivateRecognized) {
                                continue;
                            }
                        }
                    }

                    // Deduplicates by reference id rather than by root text. Two tokens that
                    // resolve to the same id add only the first one's root, which keeps resultIds
                    // and the roots added to baseForms in step.
                    if (!resultIds.contains(referenceId[0])) {
                        resultIds.add(referenceId[0]);
                        baseForms.add(root[0]);
                    }
                } catch (final Exception ex) {
                    // Ignore
                }
            }
        }
        // The second phase reads a meaning and example ids for each collected id, in the order the
        // ids were first seen.
        try {
            final String recordsPath = !useFormFiles ? "data/tgexb3.bin" : "data/tgexf3.bin";
            final DataInputStream records = new DataInputStream(activity.getResources().getAssets().open(recordsPath));
            for (int r = 0; r < resultIds.size(); r++) {
                // Rewinds before each skip so that the reference id is used as an absolute byte
                // offset into the record file.
                records.reset();
                // The id returned by the dictionary is used directly as the byte position of its
                // record; for example, id 0 reads the record at the very start of the file.
                records.skipBytes(resultIds.get(r));

                String meaning;

                // Each record holds two blocks in order, meaning and then example ids. Each
                // block is an int holding length + 11813, followed by that many gzip bytes. A
                // length of zero or less gives "" and consumes no bytes, so the next int follows
                // directly.
                final int meaningLength = records.readInt() - 11813;
                if (meaningLength > 0) {
                    final byte[] meaningBytes = new byte[meaningLength];
                    records.readFully(meaningBytes);
                    meaning = decompress(meaningBytes);
                } else {
                    meaning = "";
                }

                String exampleIds;

                final int exampleIdsLength = records.readInt() - 11813;
                if (exampleIdsLength > 0) {
                    final byte[] exampleIdBytes = new byte[exampleIdsLength];
                    records.readFully(exampleIdBytes);
                    exampleIds = decompress(exampleIdBytes);
                } else {
                    exampleIds = "";
                }

                // Both lists gain exactly one entry per id, "" included, so position r matches
                // resultIds position r. An exception stops the loop and leaves later base forms
                // without a meaning or example ids.
                meanings.add(meaning);
                exampleIdLists.add(exampleIds);
            }
            // Reached only if every record was read without an exception.
            records.close();
        } catch (final Exception ex) {
            // Ignore
        }
    }
}
