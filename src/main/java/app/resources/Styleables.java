/*
 * Holds int constants and int arrays and has no logic. The three index fields hold 0, 1 and 2, and
 * the two alternate fields hold 0 and 1, so indexing with them reaches at most the third element
 * of an array. Some arrays share values: styleableShort holds the first and third entries of
 * styleableGroup, and styleableSmall starts with the same value as styleableAttrs. final fixes
 * only the array references, so any lookup by position depends on the element order shown here.
 */
package app.resources;

public final class Styleables {
    public static final int indexFirst = 0;
    public static final int indexSecond = 1;
    public static final int indexThird = 2;
    public static final int indexAlt = 0;
    public static final int indexAltSecond = 1;
    public static final int[] styleableAttrs = new int[]{
            16843173,
            16843551,
            16844359,
            2130968662,
            2130969046
    };
    public static final int[] styleableSpacing = new int[]{
            2130968939,
            2130968940,
            2130968941,
            2130968942,
            2130968943,
            2130968944,
            2130968945
    };
    public static final int[] styleableLayout = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968937,
            2130968946,
            2130968947,
            2130968948,
            2130969452
    };
    public static final int[] styleableGroup = new int[]{
            16842755,
            16842960,
            16842961
    };
    public static final int[] styleableShort = new int[]{
            16842755,
            16842961
    };
    public static final int[] styleableLong = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static final int[] styleableSmall = new int[]{
            16843173,
            16844052
    };
}
