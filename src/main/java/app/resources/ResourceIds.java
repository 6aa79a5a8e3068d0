/*
 * Keeps fixed tables of int values as public static final arrays, next to int constants whose
 * values are positions inside those arrays, so a caller can write idsO7[idsO7Index74] and get
 * 2130969828 rather than using a bare 74. There are no methods and no instance state; every member
 * is static and read through the class name, and the only work done at run time is building the
 * arrays when the class is initialised. Each constant's name starts with the name of one array,
 * and every constant, checked one by one, is below that array's length. Inside every array the
 * values rise strictly, while one value may recur across several arrays.
 */
package app.resources;

/**
 * Attribute id arrays, each with constants giving the position of an entry within that array.
 */
public abstract class ResourceIds {
        /**
         * The Index constants are compile-time constants, so javac copies their values into every
         * class that reads them, and such a read does not initialise this class; after renumbering
         * one, each reader must be recompiled or it keeps the old position. Here idsP has 28
         * entries, and idsP[idsPIndex10] yields 2130968677, the eleventh.
         */
        public static final int idsPIndex10 = 10;

        /**
         * idsY0 has 42 entries at positions 0 to 41, and its constants cover all of them except 2
         * and 38; idsY0[idsY0Index1] yields 16842901.
         */
        public static final int idsY0Index1 = 1;

        /**
         * idsW1 holds 33 values and has a constant for every position from 0 to 32;
         * idsW1[idsW1Index3] yields 2130968843, the fourth of its six consecutive opening values.
         */
        public static final int idsW1Index3 = 3;

        /**
         * Belongs to idsM2, which has 17 entries, not to idsM2b, which has only five, so position
         * 15 is valid only in the first: idsM2[idsM2Index15] yields 2130969745.
         */
        public static final int idsM2Index15 = 15;

        /**
         * idsV3Index4 and idsV6Index4 share the value 4 but address different arrays: idsV3[4] is
         * 2130969713 while idsV6[4] is 2130968664, so a constant gives the intended value only
         * with the array its prefix names.
         */
        public static final int idsV3Index4 = 4;

        /**
         * idsZ4 and idsZ4b are separate five-entry arrays, and this constant belongs to the first:
         * idsZ4[idsZ4Index0] is 2130969014, whereas idsZ4b[0] would be 2130969439.
         */
        public static final int idsZ4Index0 = 0;

        /**
         * Points into idsS5, with 24 entries, and not into the 38-entry idsS5b; idsS5[idsS5Index7]
         * yields 2130969287, a value that idsS5b also holds but at position 11.
         */
        public static final int idsS5Index7 = 7;

        public static final int idsV6Index4 = 4;

        public static final int idsO7Index11 = 11;

        /**
         * idsO7 is the largest array at 75 entries, so its constants run up to 74;
         * idsO7[idsO7Index65] yields 2130969788, the first of seven consecutive values ending at
         * position 71.
         */
        public static final int idsO7Index65 = 65;

        public static final int idsPIndex11 = 11;

        public static final int idsY0Index3 = 3;

        public static final int idsW1Index4 = 4;

        public static final int idsM2Index16 = 16;

        public static final int idsV3Index5 = 5;

        public static final int idsZ4Index1 = 1;

        public static final int idsS5Index8 = 8;

        public static final int idsV6Index5 = 5;

        public static final int idsO7Index12 = 12;

        public static final int idsO7Index66 = 66;

        public static final int idsPIndex12 = 12;

        public static final int idsY0Index4 = 4;

        public static final int idsW1Index5 = 5;

        public static final int idsZ4Index2 = 2;

        public static final int idsS5Index9 = 9;

        public static final int idsV6Index6 = 6;

        public static final int idsO7Index13 = 13;

        public static final int idsO7Index67 = 67;

        public static final int idsPIndex13 = 13;

        public static final int idsY0Index5 = 5;

        public static final int idsW1Index6 = 6;

        /**
         * idsC2 has a single entry, so 0 is its only valid position; the value there, 2130968692,
         * is also idsJ2[0].
         */
        public static final int idsC2Index0 = 0;

        /**
         * idsC3 has eight entries but named positions only at 0, 2, 4 and 7; idsC3[idsC3Index0] is
         * 16842766, the value that also opens idsM2, idsV3, idsT6 and idsO7.
         */
        public static final int idsC3Index0 = 0;

        public static final int idsZ4Index3 = 3;

        public static final int idsS5Index10 = 10;

        public static final int idsV6Index7 = 7;

        public static final int idsO7Index14 = 14;

        public static final int idsO7Index68 = 68;

        public static final int idsPIndex14 = 14;

        public static final int idsY0Index6 = 6;

        public static final int idsW1Index7 = 7;

        /**
         * idsC3 and idsV3 agree at positions 0, 1 and 3 but differ at 2, where idsC3 holds
         * 2130968781 and idsV3 holds 2130968750, so their constants are not interchangeable.
         */
        public static final int idsC3Index2 = 2;

        public static final int idsS5Index11 = 11;

        public static final int idsV6Index8 = 8;

        public static final int idsO7Index15 = 15;

        public static final int idsO7Index69 = 69;

        public static final int idsPIndex15 = 15;

        public static final int idsY0Index7 = 7;

        public static final int idsW1Index8 = 8;

        public static final int idsC3Index4 = 4;

        /**
         * idsE4's two values, 2130968753 and 2130970051, sit at positions 5 and 10 of idsN4; one
         * value lands at a different position in each array that holds it, so idsE4Index0 is
         * meaningful only with idsE4.
         */
        public static final int idsE4Index0 = 0;

        public static final int idsS5Index12 = 12;

        public static final int idsV6Index9 = 9;

        public static final int idsO7Index16 = 16;

        public static final int idsO7Index70 = 70;

        public static final int idsPIndex16 = 16;

        public static final int idsY0Index8 = 8;

        public static final int idsW1Index9 = 9;

        /**
         * Position 7 is the last of idsC3's eight entries and holds 2130969758, which also ends
         * idsN1.
         */
        public static final int idsC3Index7 = 7;

        public static final int idsE4Index1 = 1;

        public static final int idsS5Index13 = 13;

        public static final int idsO7Index17 = 17;

        public static final int idsO7Index71 = 71;

        public static final int idsPIndex17 = 17;

        public static final int idsY0Index9 = 9;

        public static final int idsW1Index10 = 10;

        /**
         * idsG2[idsG2Index0] is 16843017, and idsG2Index2 reaches its last entry, 2130969191.
         */
        public static final int idsG2Index0 = 0;

        public static final int idsS5Index14 = 14;

        /**
         * idsG6 holds one value, 2130970074, so any index other than 0 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final int idsG6Index0 = 0;

        public static final int idsO7Index18 = 18;

        public static final int idsO7Index72 = 72;

        public static final int idsPIndex18 = 18;

        public static final int idsY0Index10 = 10;

        public static final int idsW1Index11 = 11;

        public static final int idsG2Index1 = 1;

        /**
         * idsH3 has 11 entries with named positions 1 to 5 and 7 to 10; idsH3[idsH3Index1] yields
         * 2130968664, a value that recurs at other positions in other arrays, such as idsX[3] and
         * idsM2[1].
         */
        public static final int idsH3Index1 = 1;

        /**
         * idsH4 holds just the pair 2130969713 and 2130969724, which also appear side by side in
         * many larger arrays, for example at idsO7[63] and idsO7[64].
         */
        public static final int idsH4Index0 = 0;

        public static final int idsS5Index15 = 15;

        public static final int idsO7Index19 = 19;

        public static final int idsO7Index73 = 73;

        public static final int idsPIndex19 = 19;

        public static final int idsY0Index11 = 11;

        public static final int idsW1Index12 = 12;

        public static final int idsG2Index2 = 2;

        public static final int idsH3Index2 = 2;

        public static final int idsH4Index1 = 1;

        public static final int idsS5Index16 = 16;

        public static final int idsO7Index20 = 20;

        public static final int idsO7Index74 = 74;

        public static final int idsPIndex20 = 20;

        public static final int idsY0Index12 = 12;

        public static final int idsW1Index13 = 13;

        public static final int idsH3Index3 = 3;

        public static final int idsS5Index17 = 17;

        public static final int idsO7Index21 = 21;

        public static final int idsPIndex21 = 21;

        public static final int idsY0Index13 = 13;

        public static final int idsW1Index14 = 14;

        public static final int idsH3Index4 = 4;

        /**
         * Both of idsK4's positions are named: 2130968995 at position 0 and 2130969810 at position
         * 1.
         */
        public static final int idsK4Index0 = 0;

        public static final int idsS5Index18 = 18;

        /**
         * idsK6 has 27 entries and a constant for each; positions 0 to 21 hold consecutive values
         * from 2130969835 to 2130969856, so a value's offset from 2130969835 equals its position
         * only up to 21, and idsK6[22] is 2130969858.
         */
        public static final int idsK6Index0 = 0;

        public static final int idsO7Index22 = 22;

        /**
         * idsK8[idsK8Index0] is 16842804, the value that also opens idsY0, idsU4, idsZ5, idsA6 and
         * idsO8.
         */
        public static final int idsK8Index0 = 0;

        public static final int idsPIndex22 = 22;

        public static final int idsY0Index14 = 14;

        public static final int idsW1Index15 = 15;

        public static final int idsH3Index5 = 5;

        public static final int idsK4Index1 = 1;

        public static final int idsS5Index19 = 19;

        public static final int idsK6Index1 = 1;

        public static final int idsO7Index23 = 23;

        public static final int idsK8Index1 = 1;

        public static final int idsPIndex23 = 23;

        public static final int idsY0Index15 = 15;

        public static final int idsW1Index16 = 16;

        public static final int idsH3Index7 = 7;

        public static final int idsS5Index20 = 20;

        public static final int idsK6Index2 = 2;

        public static final int idsO7Index24 = 24;

        public static final int idsK8Index2 = 2;

        public static final int idsPIndex24 = 24;

        public static final int idsY0Index16 = 16;

        public static final int idsW1Index17 = 17;

        public static final int idsH3Index8 = 8;

        public static final int idsS5Index21 = 21;

        public static final int idsK6Index3 = 3;

        public static final int idsO7Index25 = 25;

        public static final int idsPIndex25 = 25;

        public static final int idsY0Index17 = 17;

        public static final int idsW1Index18 = 18;

        public static final int idsH3Index9 = 9;

        /**
         * idsO4 has five entries, all named; idsO4[idsO4Index0] is 16843958.
         */
        public static final int idsO4Index0 = 0;

        public static final int idsS5Index22 = 22;

        public static final int idsK6Index4 = 4;

        public static final int idsO7Index26 = 26;

        public static final int idsPIndex26 = 26;

        public static final int idsY0Index18 = 18;

        public static final int idsW1Index19 = 19;

        /**
         * idsP2 has seven entries with a constant for each; its last four, 2130969752 to
         * 2130969755, are consecutive, so idsP2Index3 to idsP2Index6 step with the values.
         */
        public static final int idsP2Index0 = 0;

        public static final int idsH3Index10 = 10;

        public static final int idsO4Index1 = 1;

        public static final int idsS5Index23 = 23;

        public static final int idsK6Index5 = 5;

        public static final int idsO7Index27 = 27;

        public static final int idsPIndex27 = 27;

        public static final int idsY0Index19 = 19;

        public static final int idsW1Index20 = 20;

        public static final int idsP2Index1 = 1;

        public static final int idsO4Index2 = 2;

        public static final int idsK6Index6 = 6;

        public static final int idsO7Index28 = 28;

        public static final int idsY0Index20 = 20;

        public static final int idsW1Index21 = 21;

        public static final int idsP2Index2 = 2;

        /**
         * idsR3's first four values, 16843191 to 16843194, also fill positions 2 to 5 of idsX2, so
         * idsR3Index0 and idsX2Index2 reach the same number through different arrays.
         */
        public static final int idsR3Index0 = 0;

        public static final int idsO4Index3 = 3;

        public static final int idsK6Index7 = 7;

        public static final int idsO7Index29 = 29;

        public static final int idsY0Index21 = 21;

        public static final int idsW1Index22 = 22;

        public static final int idsP2Index3 = 3;

        public static final int idsR3Index1 = 1;

        public static final int idsO4Index4 = 4;

        public static final int idsK6Index8 = 8;

        public static final int idsO7Index30 = 30;

        public static final int idsY0Index22 = 22;

        public static final int idsW1Index23 = 23;

        public static final int idsP2Index4 = 4;

        public static final int idsR3Index2 = 2;

        /**
         * idsT5 holds one value, 2130969481, which is also idsS1[1].
         */
        public static final int idsT5Index0 = 0;

        public static final int idsK6Index9 = 9;

        public static final int idsO7Index31 = 31;

        /**
         * idsU has five entries but only positions 0 and 2 are named; idsU[idsUIndex0] is 16843072
         * and idsU[idsUIndex2] is 2130969291.
         */
        public static final int idsUIndex0 = 0;

        public static final int idsY0Index23 = 23;

        public static final int idsW1Index24 = 24;

        public static final int idsP2Index5 = 5;

        public static final int idsR3Index3 = 3;

        /**
         * idsU4 shares two of its three values with idsO4: idsU4[1] equals idsO4[2] and idsU4[2]
         * equals idsO4[4].
         */
        public static final int idsU4Index0 = 0;

        public static final int idsK6Index10 = 10;

        public static final int idsO7Index32 = 32;

        public static final int idsUIndex2 = 2;

        public static final int idsY0Index24 = 24;

        public static final int idsW1Index25 = 25;

        public static final int idsP2Index6 = 6;

        public static final int idsR3Index4 = 4;

        public static final int idsU4Index1 = 1;

        public static final int idsK6Index11 = 11;

        public static final int idsO7Index33 = 33;

        public static final int idsY0Index25 = 25;

        public static final int idsW1Index26 = 26;

        public static final int idsR3Index5 = 5;

        public static final int idsU4Index2 = 2;

        public static final int idsK6Index12 = 12;

        public static final int idsO7Index34 = 34;

        /**
         * idsX has 25 entries with named positions 0 to 22 and 24; its first five values match the
         * first five of idsN6, so idsXIndex0 to idsXIndex4 land on the same numbers as positions 0
         * to 4 of idsN6.
         */
        public static final int idsXIndex0 = 0;

        public static final int idsY0Index26 = 26;

        public static final int idsW1Index27 = 27;

        /**
         * idsX2 has 24 entries and a constant for every position except 20; idsX2[idsX2Index0] is
         * 16842964, the same value that opens idsA.
         */
        public static final int idsX2Index0 = 0;

        public static final int idsR3Index6 = 6;

        /**
         * idsX5 has a single entry, 2130968700, so 0 is its only valid index.
         */
        public static final int idsX5Index0 = 0;

        public static final int idsK6Index13 = 13;

        public static final int idsO7Index35 = 35;

        public static final int idsXIndex1 = 1;

        public static final int idsY0Index27 = 27;

        public static final int idsW1Index28 = 28;

        public static final int idsX2Index1 = 1;

        public static final int idsR3Index7 = 7;

        public static final int idsK6Index14 = 14;

        public static final int idsO7Index36 = 36;

        public static final int idsXIndex2 = 2;

        public static final int idsY0Index28 = 28;

        public static final int idsW1Index29 = 29;

        public static final int idsX2Index2 = 2;

        public static final int idsR3Index8 = 8;

        /**
         * idsZ4b has five entries, all named; idsZ4b[idsZ4bIndex0] is 2130969439.
         */
        public static final int idsZ4bIndex0 = 0;

        public static final int idsK6Index15 = 15;

        public static final int idsO7Index37 = 37;

        /**
         * idsA has nine entries with a constant for each of 0 to 8; idsA[idsAIndex0] is 16842964.
         */
        public static final int idsAIndex0 = 0;

        public static final int idsXIndex3 = 3;

        public static final int idsY0Index29 = 29;

        public static final int idsW1Index30 = 30;

        public static final int idsX2Index3 = 3;

        public static final int idsR3Index9 = 9;

        public static final int idsZ4bIndex1 = 1;

        public static final int idsK6Index16 = 16;

        public static final int idsO7Index38 = 38;

        public static final int idsAIndex1 = 1;

        public static final int idsXIndex4 = 4;

        public static final int idsY0Index30 = 30;

        public static final int idsW1Index31 = 31;

        public static final int idsX2Index4 = 4;

        public static final int idsZ4bIndex2 = 2;

        /**
         * idsB6 runs from 2130968963 to 2130968973 without 2130968968, so positions 0 to 4 equal a
         * value's offset from the first value and positions 5 to 9 equal that offset minus one;
         * for example 2130968969 sits at 6 minus 1, position 5.
         */
        public static final int idsB6Index0 = 0;

        public static final int idsK6Index17 = 17;

        public static final int idsO7Index39 = 39;

        public static final int idsAIndex2 = 2;

        public static final int idsXIndex5 = 5;

        public static final int idsY0Index31 = 31;

        public static final int idsW1Index32 = 32;

        public static final int idsX2Index5 = 5;

        /**
         * idsC4 has 13 entries but named positions only at 0 to 7, 11 and 12; idsC4[idsC4Index0]
         * is 16843237 and idsC4[idsC4Index11] is 2130969811.
         */
        public static final int idsC4Index0 = 0;

        public static final int idsZ4bIndex3 = 3;

        public static final int idsB6Index1 = 1;

        public static final int idsK6Index18 = 18;

        public static final int idsO7Index40 = 40;

        public static final int idsAIndex3 = 3;

        public static final int idsXIndex6 = 6;

        public static final int idsY0Index32 = 32;

        public static final int idsX2Index6 = 6;

        public static final int idsC4Index1 = 1;

        public static final int idsZ4bIndex4 = 4;

        public static final int idsB6Index2 = 2;

        public static final int idsK6Index19 = 19;

        public static final int idsO7Index41 = 41;

        public static final int idsAIndex4 = 4;

        public static final int idsXIndex7 = 7;

        public static final int idsY0Index33 = 33;

        /**
         * The idsE2Index constants address idsE2, with two entries, not the five-entry idsE2b;
         * idsE2[idsE2Index0] is 2130969340.
         */
        public static final int idsE2Index0 = 0;

        public static final int idsX2Index7 = 7;

        public static final int idsC4Index2 = 2;

        public static final int idsB6Index3 = 3;

        public static final int idsK6Index20 = 20;

        public static final int idsO7Index42 = 42;

        public static final int idsAIndex5 = 5;

        public static final int idsXIndex8 = 8;

        public static final int idsY0Index34 = 34;

        public static final int idsE2Index1 = 1;

        public static final int idsX2Index8 = 8;

        public static final int idsC4Index3 = 3;

        /**
         * idsF5 has 12 entries with a constant for each; idsF5[idsF5Index0] is 16843093, and
         * idsF5Index11 reaches its last value, 2130969713.
         */
        public static final int idsF5Index0 = 0;

        public static final int idsB6Index4 = 4;

        public static final int idsK6Index21 = 21;

        public static final int idsO7Index43 = 43;

        public static final int idsAIndex6 = 6;

        public static final int idsXIndex9 = 9;

        public static final int idsY0Index35 = 35;

        public static final int idsX2Index9 = 9;

        public static final int idsC4Index4 = 4;

        public static final int idsF5Index1 = 1;

        public static final int idsB6Index5 = 5;

        public static final int idsK6Index22 = 22;

        public static final int idsO7Index44 = 44;

        public static final int idsAIndex7 = 7;

        public static final int idsXIndex10 = 10;

        public static final int idsY0Index36 = 36;

        public static final int idsX2Index10 = 10;

        public static final int idsC4Index5 = 5;

        public static final int idsF5Index2 = 2;

        public static final int idsB6Index6 = 6;

        public static final int idsK6Index23 = 23;

        public static final int idsO7Index45 = 45;

        public static final int idsAIndex8 = 8;

        public static final int idsXIndex11 = 11;

        public static final int idsY0Index37 = 37;

        public static final int idsX2Index11 = 11;

        public static final int idsC4Index6 = 6;

        public static final int idsF5Index3 = 3;

        public static final int idsB6Index7 = 7;

        public static final int idsK6Index24 = 24;

        public static final int idsO7Index46 = 46;

        public static final int idsXIndex12 = 12;

        public static final int idsY0Index39 = 39;

        /**
         * idsJ2[idsJ2Index0] is 2130968692 and idsJ2[idsJ2Index1] is 2130968693, its only two
         * entries.
         */
        public static final int idsJ2Index0 = 0;

        public static final int idsX2Index12 = 12;

        public static final int idsC4Index7 = 7;

        public static final int idsF5Index4 = 4;

        public static final int idsB6Index8 = 8;

        public static final int idsK6Index25 = 25;

        public static final int idsO7Index47 = 47;

        public static final int idsXIndex13 = 13;

        public static final int idsY0Index40 = 40;

        public static final int idsJ2Index1 = 1;

        public static final int idsX2Index13 = 13;

        public static final int idsC4Index11 = 11;

        public static final int idsF5Index5 = 5;

        public static final int idsB6Index9 = 9;

        public static final int idsK6Index26 = 26;

        public static final int idsO7Index48 = 48;

        /**
         * idsL holds three consecutive values, so idsL[idsLIndex0 + k] is 2130969410 + k for k
         * from 0 to 2.
         */
        public static final int idsLIndex0 = 0;

        public static final int idsXIndex14 = 14;

        public static final int idsY0Index41 = 41;

        public static final int idsX2Index14 = 14;

        public static final int idsC4Index12 = 12;

        public static final int idsF5Index6 = 6;

        public static final int idsO7Index49 = 49;

        public static final int idsLIndex1 = 1;

        public static final int idsXIndex15 = 15;

        /**
         * idsM2[idsM2Index0] is 16842766; the named positions in idsM2 are 0 to 12, 15 and 16.
         */
        public static final int idsM2Index0 = 0;

        public static final int idsX2Index15 = 15;

        public static final int idsF5Index7 = 7;

        /**
         * idsM7 holds a single value, 2130969935, at position 0.
         */
        public static final int idsM7Index0 = 0;

        public static final int idsO7Index50 = 50;

        public static final int idsLIndex2 = 2;

        public static final int idsXIndex16 = 16;

        public static final int idsM2Index1 = 1;

        public static final int idsX2Index16 = 16;

        /**
         * idsN4 has 11 entries with named positions 0 to 4 and 6 to 10; idsN4[idsN4Index0] is
         * 16843015.
         */
        public static final int idsN4Index0 = 0;

        public static final int idsF5Index8 = 8;

        /**
         * idsN6 has eight entries but only positions 2 to 6 are named; idsN6[idsN6Index2] is
         * 16843840, the same value as idsX[idsXIndex2].
         */
        public static final int idsN6Index2 = 2;

        public static final int idsO7Index51 = 51;

        public static final int idsXIndex17 = 17;

        public static final int idsM2Index2 = 2;

        public static final int idsX2Index17 = 17;

        public static final int idsN4Index1 = 1;

        public static final int idsF5Index9 = 9;

        public static final int idsN6Index3 = 3;

        /**
         * idsO7[idsO7Index0] is 16842766; the idsO7 constants name every position from 0 to 74
         * except 63 and 64.
         */
        public static final int idsO7Index0 = 0;

        public static final int idsO7Index52 = 52;

        /**
         * idsP[idsPIndex0] is 2130968644, and idsP has a constant for every position from 0 to 27.
         */
        public static final int idsPIndex0 = 0;

        public static final int idsXIndex18 = 18;

        /**
         * idsP1 has two entries, 2130968824 and 2130968827, and both positions are named.
         */
        public static final int idsP1Index0 = 0;

        public static final int idsM2Index3 = 3;

        public static final int idsX2Index18 = 18;

        public static final int idsN4Index2 = 2;

        public static final int idsF5Index10 = 10;

        public static final int idsN6Index4 = 4;

        public static final int idsO7Index1 = 1;

        public static final int idsO7Index53 = 53;

        public static final int idsPIndex1 = 1;

        public static final int idsXIndex19 = 19;

        public static final int idsP1Index1 = 1;

        public static final int idsM2Index4 = 4;

        public static final int idsX2Index19 = 19;

        public static final int idsN4Index3 = 3;

        public static final int idsF5Index11 = 11;

        public static final int idsN6Index5 = 5;

        public static final int idsO7Index2 = 2;

        public static final int idsO7Index54 = 54;

        public static final int idsPIndex2 = 2;

        public static final int idsXIndex20 = 20;

        public static final int idsM2Index5 = 5;

        public static final int idsX2Index21 = 21;

        public static final int idsN4Index4 = 4;

        public static final int idsN6Index6 = 6;

        public static final int idsO7Index3 = 3;

        public static final int idsO7Index55 = 55;

        public static final int idsPIndex3 = 3;

        public static final int idsXIndex21 = 21;

        /**
         * idsS1 has three entries, all named; idsS1[idsS1Index1] is 2130969481, the value idsT5
         * holds alone.
         */
        public static final int idsS1Index0 = 0;

        public static final int idsM2Index6 = 6;

        public static final int idsX2Index22 = 22;

        public static final int idsN4Index6 = 6;

        /**
         * idsS5[idsS5Index0] is 2130968615, the smallest value in idsS5, and every idsS5 position
         * from 0 to 23 has a constant.
         */
        public static final int idsS5Index0 = 0;

        public static final int idsO7Index4 = 4;

        public static final int idsO7Index56 = 56;

        public static final int idsPIndex4 = 4;

        public static final int idsXIndex22 = 22;

        public static final int idsS1Index1 = 1;

        public static final int idsM2Index7 = 7;

        public static final int idsX2Index23 = 23;

        public static final int idsN4Index7 = 7;

        public static final int idsS5Index1 = 1;

        public static final int idsO7Index5 = 5;

        public static final int idsO7Index57 = 57;

        public static final int idsPIndex5 = 5;

        public static final int idsXIndex24 = 24;

        public static final int idsS1Index2 = 2;

        public static final int idsM2Index8 = 8;

        public static final int idsN4Index8 = 8;

        public static final int idsS5Index2 = 2;

        public static final int idsO7Index6 = 6;

        public static final int idsO7Index58 = 58;

        public static final int idsPIndex6 = 6;

        public static final int idsM2Index9 = 9;

        /**
         * idsV3 has six entries with a constant for each; idsV3[idsV3Index0] is 16842766.
         */
        public static final int idsV3Index0 = 0;

        public static final int idsN4Index9 = 9;

        public static final int idsS5Index3 = 3;

        public static final int idsV6Index0 = 0;

        public static final int idsO7Index7 = 7;

        public static final int idsO7Index59 = 59;

        public static final int idsPIndex7 = 7;

        /**
         * idsW0 has 11 consecutive values, yet only position 0 is named; idsW0[idsW0Index0 + k] is
         * 2130968763 + k for k up to 10.
         */
        public static final int idsW0Index0 = 0;

        /**
         * idsW1[idsW1Index0] is 2130968840, the first of six consecutive values ending at
         * idsW1Index5.
         */
        public static final int idsW1Index0 = 0;

        public static final int idsM2Index10 = 10;

        public static final int idsV3Index1 = 1;

        public static final int idsN4Index10 = 10;

        public static final int idsS5Index4 = 4;

        public static final int idsV6Index1 = 1;

        public static final int idsO7Index8 = 8;

        public static final int idsO7Index60 = 60;

        public static final int idsPIndex8 = 8;

        public static final int idsW1Index1 = 1;

        public static final int idsM2Index11 = 11;

        public static final int idsV3Index2 = 2;

        public static final int idsS5Index5 = 5;

        public static final int idsV6Index2 = 2;

        public static final int idsO7Index9 = 9;

        public static final int idsO7Index61 = 61;

        public static final int idsPIndex9 = 9;

        /**
         * idsY0[idsY0Index0] is 16842804; position 38, which holds 2130969724, can be reached only
         * by its literal index.
         */
        public static final int idsY0Index0 = 0;

        public static final int idsW1Index2 = 2;

        public static final int idsM2Index12 = 12;

        public static final int idsV3Index3 = 3;

        public static final int idsS5Index6 = 6;

        public static final int idsV6Index3 = 3;

        public static final int idsO7Index10 = 10;

        public static final int idsO7Index62 = 62;

        /**
         * idsA holds three values below 17,000,000 followed by six above 2,130,000,000; because
         * every array rises strictly, the smaller values always come first.
         */
        public static final int[] idsA = {
                16842964,
                16843919,
                16844096,
                2130969052,
                2130969084,
                2130969415,
                2130969416,
                2130969417,
                2130969807
        };

        /**
         * idsK has four entries and no constant prefixed idsKIndex, so its positions are reached
         * only by literal indices or by iterating.
         */
        public static final int[] idsK = {
                2130969798,
                2130969799,
                2130969803,
                2130969804
        };

        /**
         * idsL is built when the class is initialised, which reading idsLIndex0 to idsLIndex2
         * alone does not cause.
         */
        public static final int[] idsL = {
                2130969410,
                2130969411,
                2130969412
        };

        /**
         * idsP has 28 entries; entries 11 to 18 are the consecutive values 2130968680 to
         * 2130968687, and idsPIndex11 to idsPIndex18 step with them.
         */
        public static final int[] idsP = {
                2130968644,
                2130968656,
                2130968667,
                2130968668,
                2130968669,
                2130968671,
                2130968672,
                2130968673,
                2130968675,
                2130968676,
                2130968677,
                2130968680,
                2130968681,
                2130968682,
                2130968683,
                2130968684,
                2130968685,
                2130968686,
                2130968687,
                2130969233,
                2130969234,
                2130969329,
                2130969510,
                2130969516,
                2130969602,
                2130969604,
                2130970053,
                2130970054
        };

        /**
         * idsS has 16 entries, none with a named position; its first entry, 16843065, is the only
         * one below 2,130,000,000.
         */
        public static final int[] idsS = {
                16843065,
                2130969218,
                2130969269,
                2130969272,
                2130969277,
                2130969527,
                2130969737,
                2130969739,
                2130970015,
                2130970018,
                2130970035,
                2130970063,
                2130970069,
                2130970071,
                2130970072,
                2130970073
        };

        /**
         * idsT has 17 entries and no Index constant; positions 3 to 9 hold the consecutive values
         * 2130969118 to 2130969124.
         */
        public static final int[] idsT = {
                2130968619,
                2130968664,
                2130969052,
                2130969118,
                2130969119,
                2130969120,
                2130969121,
                2130969122,
                2130969123,
                2130969124,
                2130969222,
                2130969523,
                2130969595,
                2130969617,
                2130969619,
                2130969620,
                2130969687
        };

        /**
         * idsU's last two entries are 2130969713 and 2130969724, the same adjacent pair that idsH4
         * holds alone.
         */
        public static final int[] idsU = {
                16843072,
                2130968917,
                2130969291,
                2130969713,
                2130969724
        };

        /**
         * idsX's 25 entries include consecutive runs at positions 4 to 9 and 10 to 13; position 23
         * holds 2130969724 and has no constant.
         */
        public static final int[] idsX = {
                16843039,
                16843040,
                16843840,
                2130968664,
                2130968694,
                2130968695,
                2130968696,
                2130968697,
                2130968698,
                2130968699,
                2130968701,
                2130968702,
                2130968703,
                2130968704,
                2130969194,
                2130969446,
                2130969447,
                2130969448,
                2130969617,
                2130969619,
                2130969620,
                2130969624,
                2130969713,
                2130969724,
                2130969736
        };

        /**
         * idsW0 is one unbroken run of eleven consecutive values, so its length and its first
         * value fix every entry.
         */
        public static final int[] idsW0 = {
                2130968763,
                2130968764,
                2130968765,
                2130968766,
                2130968767,
                2130968768,
                2130968769,
                2130968770,
                2130968771,
                2130968772,
                2130968773
        };

        /**
         * idsY0 has 42 entries, seven below 17,000,000 followed by 35 above 2,130,000,000;
         * positions 25 to 31 run from 2130968828 to 2130968834.
         */
        public static final int[] idsY0 = {
                16842804,
                16842901,
                16842904,
                16842923,
                16843039,
                16843087,
                16843237,
                2130968783,
                2130968784,
                2130968788,
                2130968789,
                2130968792,
                2130968793,
                2130968794,
                2130968796,
                2130968797,
                2130968798,
                2130968799,
                2130968800,
                2130968801,
                2130968802,
                2130968807,
                2130968808,
                2130968809,
                2130968811,
                2130968828,
                2130968829,
                2130968830,
                2130968831,
                2130968832,
                2130968833,
                2130968834,
                2130969072,
                2130969219,
                2130969245,
                2130969250,
                2130969689,
                2130969713,
                2130969724,
                2130969745,
                2130969930,
                2130969946
        };

        /**
         * idsN1 has seven entries and no named positions; its last value, 2130969758, is also the
         * last of idsC3.
         */
        public static final int[] idsN1 = {
                2130968782,
                2130968803,
                2130968804,
                2130968805,
                2130969709,
                2130969757,
                2130969758
        };

        /**
         * idsO1 has five entries and no Index constants; its last value, 2130969276, also ends
         * idsM2b.
         */
        public static final int[] idsO1 = {
                2130969268,
                2130969271,
                2130969273,
                2130969275,
                2130969276
        };

        /**
         * idsP1 holds two values three apart, at positions named by idsP1Index0 and idsP1Index1.
         */
        public static final int[] idsP1 = {
                2130968824,
                2130968827
        };

        /**
         * idsS1's three values are addressed by idsS1Index0 to idsS1Index2, and its middle value
         * is shared with idsT5.
         */
        public static final int[] idsS1 = {
                2130968825,
                2130969481,
                2130969710
        };

        /**
         * idsW1 has 33 entries; positions 7 to 17 hold the eleven consecutive values 2130969095 to
         * 2130969105.
         */
        public static final int[] idsW1 = {
                2130968840,
                2130968841,
                2130968842,
                2130968843,
                2130968844,
                2130968845,
                2130968958,
                2130969095,
                2130969096,
                2130969097,
                2130969098,
                2130969099,
                2130969100,
                2130969101,
                2130969102,
                2130969103,
                2130969104,
                2130969105,
                2130969117,
                2130969189,
                2130969515,
                2130969696,
                2130969698,
                2130969808,
                2130969820,
                2130969822,
                2130969981,
                2130969983,
                2130969984,
                2130969991,
                2130969992,
                2130969995,
                2130969998
        };

        /**
         * idsE2 holds two consecutive values, addressed by idsE2Index0 and idsE2Index1.
         */
        public static final int[] idsE2 = {
                2130969340,
                2130969341
        };

        /**
         * idsH2 has three entries and no named positions; all three also occur in idsX, at
         * positions 3, 18 and 21.
         */
        public static final int[] idsH2 = {
                2130968664,
                2130969617,
                2130969624
        };

        /**
         * idsI2 has seven entries and no Index constant; 2130969052 at position 1 is also idsA[3],
         * idsT[2] and idsM2[4].
         */
        public static final int[] idsI2 = {
                2130968839,
                2130969052,
                2130969107,
                2130969108,
                2130969219,
                2130969745,
                2130969749
        };

        /**
         * idsJ2 holds two consecutive values, both named by the idsJ2Index constants.
         */
        public static final int[] idsJ2 = {
                2130968692,
                2130968693
        };

        /**
         * idsM2 has 17 entries; its only value below 2,130,000,000 is 16842766 at position 0, and
         * its largest is 2130970049 at position 16.
         */
        public static final int[] idsM2 = {
                16842766,
                2130968664,
                2130968665,
                2130968715,
                2130969052,
                2130969072,
                2130969125,
                2130969126,
                2130969219,
                2130969235,
                2130969513,
                2130969660,
                2130969689,
                2130969713,
                2130969724,
                2130969745,
                2130970049
        };

        /**
         * idsC2 is a one-entry array, and idsC2Index0 is its only valid index.
         */
        public static final int[] idsC2 = {
                2130968692
        };

        /**
         * idsE2b has five entries and no constants of its own; the idsE2Index values belong to
         * idsE2.
         */
        public static final int[] idsE2b = {
                2130968664,
                2130969444,
                2130969446,
                2130969447,
                2130969448
        };

        /**
         * idsF2 has two entries and no named positions, so only the literal indices 0 and 1 are
         * valid.
         */
        public static final int[] idsF2 = {
                2130969230,
                2130969420
        };

        /**
         * idsG2 has exactly three entries, matching idsG2Index0 to idsG2Index2.
         */
        public static final int[] idsG2 = {
                16843017,
                16843264,
                2130969191
        };

        /**
         * idsK2 has nine entries and no Index constant; its first four values also appear at
         * positions 1 to 4 of idsE2b.
         */
        public static final int[] idsK2 = {
                2130969444,
                2130969446,
                2130969447,
                2130969448,
                2130969617,
                2130969619,
                2130969620,
                2130969622,
                2130969624
        };

        /**
         * idsL2 has five entries and no Index constant; 2130970034 at position 4 is also the last
         * value of idsT6.
         */
        public static final int[] idsL2 = {
                2130969267,
                2130969274,
                2130970031,
                2130970033,
                2130970034
        };

        /**
         * idsM2b has five entries and no constants; the idsM2Index values address idsM2, not this
         * array.
         */
        public static final int[] idsM2b = {
                2130968925,
                2130968926,
                2130968941,
                2130969272,
                2130969276
        };

        /**
         * idsN2 has five entries, the first four consecutive from 2130968657, and no named
         * positions.
         */
        public static final int[] idsN2 = {
                2130968657,
                2130968658,
                2130968659,
                2130968660,
                2130968664
        };

        /**
         * idsO2 is a run of six consecutive values, 2130969450 to 2130969455, with no Index
         * constants.
         */
        public static final int[] idsO2 = {
                2130969450,
                2130969451,
                2130969452,
                2130969453,
                2130969454,
                2130969455
        };

        /**
         * idsP2 has seven entries, addressed by idsP2Index0 to idsP2Index6.
         */
        public static final int[] idsP2 = {
                16843296,
                16843916,
                2130969044,
                2130969752,
                2130969753,
                2130969754,
                2130969755
        };

        /**
         * idsX2 has 24 entries; positions 2 to 5 repeat idsR3's first four values, and position
         * 20, holding 2130969724, has no constant.
         */
        public static final int[] idsX2 = {
                16842964,
                16843014,
                16843191,
                16843192,
                16843193,
                16843194,
                16843237,
                2130968664,
                2130968665,
                2130968968,
                2130969052,
                2130969244,
                2130969246,
                2130969248,
                2130969249,
                2130969251,
                2130969252,
                2130969613,
                2130969689,
                2130969713,
                2130969724,
                2130969811,
                2130969812,
                2130969997
        };

        /**
         * idsV3 has six entries, and all six positions are named.
         */
        public static final int[] idsV3 = {
                16842766,
                16843027,
                2130968750,
                2130969279,
                2130969713,
                2130969724
        };

        /**
         * idsC3 contains five of idsV3's six values; only idsV3[2], 2130968750, is absent from it.
         */
        public static final int[] idsC3 = {
                16842766,
                16843027,
                2130968781,
                2130969279,
                2130969709,
                2130969713,
                2130969724,
                2130969758
        };

        /**
         * idsH3's last entry, 2130970091, is the largest value in the class and still below
         * Integer.MAX_VALUE, 2147483647, so every literal fits an int.
         */
        public static final int[] idsH3 = {
                16843277,
                2130968664,
                2130968996,
                2130968997,
                2130968998,
                2130968999,
                2130969601,
                2130969674,
                2130970089,
                2130970090,
                2130970091
        };

        /**
         * idsR3 has ten entries, all named by idsR3Index0 to idsR3Index9.
         */
        public static final int[] idsR3 = {
                16843191,
                16843192,
                16843193,
                16843194,
                2130969288,
                2130969302,
                2130969303,
                2130969310,
                2130969311,
                2130969316
        };

        /**
         * idsC4 has 13 entries; its last two values, 2130969811 and 2130969812, also end idsM6.
         */
        public static final int[] idsC4 = {
                16843237,
                2130968758,
                2130968783,
                2130968785,
                2130968786,
                2130968787,
                2130968788,
                2130969689,
                2130969713,
                2130969724,
                2130969800,
                2130969811,
                2130969812
        };

        /**
         * idsN4 has 11 entries; position 5, holding 2130968753, has no constant, though the same
         * value is idsE4[idsE4Index0].
         */
        public static final int[] idsN4 = {
                16843015,
                2130968742,
                2130968744,
                2130968746,
                2130968747,
                2130968753,
                2130968774,
                2130968790,
                2130969073,
                2130969080,
                2130970051
        };

        /**
         * idsY4 holds two consecutive values and has no Index constant; idsY4b is a separate
         * three-entry array.
         */
        public static final int[] idsY4 = {
                2130969801,
                2130969802
        };

        /**
         * idsZ4 has five entries; idsZ4Index0 to idsZ4Index3 name the first four, and position 4,
         * holding 2130969331, has no constant.
         */
        public static final int[] idsZ4 = {
                2130969014,
                2130969019,
                2130969020,
                2130969022,
                2130969331
        };

        /**
         * idsE4 holds two values, both also present in idsN4, and idsI6's single value equals
         * idsE4[1].
         */
        public static final int[] idsE4 = {
                2130968753,
                2130970051
        };

        public static final int[] idsH4 = {
                2130969713,
                2130969724
        };

        public static final int[] idsK4 = {
                2130968995,
                2130969810
        };

        /**
         * idsN4b has seven entries in two consecutive runs, 2130969956 to 2130969959 and
         * 2130970020 to 2130970022, with no named positions.
         */
        public static final int[] idsN4b = {
                2130969956,
                2130969957,
                2130969958,
                2130969959,
                2130970020,
                2130970021,
                2130970022
        };

        /**
         * idsO4 has three entries below 2,130,000,000 followed by two above it.
         */
        public static final int[] idsO4 = {
                16843958,
                16844144,
                16844159,
                2130969187,
                2130969419
        };

        public static final int[] idsU4 = {
                16842804,
                16844159,
                2130969419
        };

        public static final int[] idsY4b = {
                2130968664,
                2130968826,
                2130969320
        };

        /**
         * idsZ4bIndex0 to idsZ4bIndex4 cover all five of idsZ4b's entries.
         */
        public static final int[] idsZ4b = {
                2130969439,
                2130969441,
                2130969595,
                2130969821,
                2130969982
        };

        /**
         * idsF5 has 12 entries; positions 3 to 7 hold the consecutive values 2130969085 to
         * 2130969089.
         */
        public static final int[] idsF5 = {
                16843093,
                16843097,
                16843173,
                2130969085,
                2130969086,
                2130969087,
                2130969088,
                2130969089,
                2130969092,
                2130969106,
                2130969445,
                2130969713
        };

        /**
         * idsS5 has 24 entries; positions 15 to 18 hold the consecutive values 2130969313 to
         * 2130969316.
         */
        public static final int[] idsS5 = {
                2130968615,
                2130968664,
                2130969052,
                2130969231,
                2130969232,
                2130969247,
                2130969286,
                2130969287,
                2130969289,
                2130969292,
                2130969294,
                2130969295,
                2130969299,
                2130969300,
                2130969301,
                2130969313,
                2130969314,
                2130969315,
                2130969316,
                2130969324,
                2130969325,
                2130969328,
                2130969520,
                2130969522
        };

        /**
         * idsR5 has 18 entries and no named positions; 2130969084 at position 2 also appears in
         * idsA at position 4.
         */
        public static final int[] idsR5 = {
                2130968838,
                2130968950,
                2130969084,
                2130969091,
                2130969093,
                2130969094,
                2130969211,
                2130969212,
                2130969297,
                2130969309,
                2130969524,
                2130969617,
                2130969622,
                2130969624,
                2130969699,
                2130969713,
                2130969724,
                2130969818
        };

        /**
         * idsS5b has 38 entries and no constants; positions 18 to 25 run from 2130969301 to
         * 2130969308.
         */
        public static final int[] idsS5b = {
                16842931,
                16842964,
                16842973,
                16843039,
                2130968718,
                2130969019,
                2130969020,
                2130969042,
                2130969052,
                2130969069,
                2130969211,
                2130969287,
                2130969290,
                2130969293,
                2130969294,
                2130969295,
                2130969296,
                2130969301,
                2130969302,
                2130969303,
                2130969304,
                2130969305,
                2130969306,
                2130969307,
                2130969308,
                2130969312,
                2130969314,
                2130969316,
                2130969317,
                2130969522,
                2130969713,
                2130969724,
                2130969795,
                2130969814,
                2130969815,
                2130969816,
                2130969817,
                2130970006
        };

        /**
         * idsT5 is a one-entry array, addressed by idsT5Index0.
         */
        public static final int[] idsT5 = {
                2130969481
        };

        public static final int[] idsV5 = {
                2130969528,
                2130970052
        };

        public static final int[] idsW5 = {
                2130969280
        };

        public static final int[] idsX5 = {
                2130968700
        };

        /**
         * idsZ5 has 17 entries and no Index constant; its four values below 2,130,000,000 come
         * first.
         */
        public static final int[] idsZ5 = {
                16842804,
                16843039,
                16843087,
                16843088,
                2130968664,
                2130969001,
                2130969003,
                2130969052,
                2130969190,
                2130969220,
                2130969415,
                2130969416,
                2130969595,
                2130969811,
                2130969812,
                2130969927,
                2130969980
        };

        /**
         * idsA6 has 29 entries and no named positions; seven of them are below 2,130,000,000.
         */
        public static final int[] idsA6 = {
                16842804,
                16842970,
                16843039,
                16843087,
                16843088,
                16843296,
                16843364,
                2130968633,
                2130968634,
                2130968647,
                2130968654,
                2130968664,
                2130968828,
                2130968916,
                2130969002,
                2130969195,
                2130969211,
                2130969220,
                2130969253,
                2130969332,
                2130969670,
                2130969671,
                2130969700,
                2130969701,
                2130969702,
                2130969819,
                2130969829,
                2130970050,
                2130970061
        };

        /**
         * idsB6 is addressed by idsB6Index0 to idsB6Index9, one constant per entry.
         */
        public static final int[] idsB6 = {
                2130968963,
                2130968964,
                2130968965,
                2130968966,
                2130968967,
                2130968969,
                2130968970,
                2130968971,
                2130968972,
                2130968973
        };

        /**
         * idsM6 has 11 entries; positions 0 to 6 hold the consecutive values 2130968951 to
         * 2130968957, and none is named.
         */
        public static final int[] idsM6 = {
                2130968951,
                2130968952,
                2130968953,
                2130968954,
                2130968955,
                2130968956,
                2130968957,
                2130969713,
                2130969724,
                2130969811,
                2130969812
        };

        /**
         * idsN6 has eight entries; positions 0, 1 and 7 have no constant.
         */
        public static final int[] idsN6 = {
                16843039,
                16843040,
                16843840,
                2130968664,
                2130968694,
                2130968962,
                2130969713,
                2130969724
        };

        /**
         * idsT6 has 41 entries and no Index constant; six of them are below 2,130,000,000.
         */
        public static final int[] idsT6 = {
                16842766,
                16842788,
                16842948,
                16843078,
                16843486,
                16843487,
                2130968775,
                2130969209,
                2130969210,
                2130969323,
                2130969326,
                2130969530,
                2130969953,
                2130969954,
                2130969955,
                2130969960,
                2130969961,
                2130969962,
                2130969966,
                2130969967,
                2130969968,
                2130969969,
                2130969970,
                2130969974,
                2130969975,
                2130969976,
                2130969977,
                2130970015,
                2130970016,
                2130970017,
                2130970019,
                2130970023,
                2130970024,
                2130970025,
                2130970026,
                2130970027,
                2130970028,
                2130970029,
                2130970030,
                2130970032,
                2130970034
        };

        /**
         * idsU6 holds three consecutive values, 2130969761 to 2130969763, with no named positions.
         */
        public static final int[] idsU6 = {
                2130969761,
                2130969762,
                2130969763
        };

        /**
         * idsV6 has ten entries, all named by idsV6Index0 to idsV6Index9.
         */
        public static final int[] idsV6 = {
                16843039,
                2130968613,
                2130968637,
                2130968661,
                2130968664,
                2130968665,
                2130969052,
                2130969508,
                2130969713,
                2130969724
        };

        /**
         * idsG6 has one entry, so idsG6Index0 is its only valid index.
         */
        public static final int[] idsG6 = {
                2130970074
        };

        public static final int[] idsI6 = {
                2130970051
        };

        /**
         * idsJ6 is the only array whose values all lie below 17,000,000.
         */
        public static final int[] idsJ6 = {
                16842754,
                16842994,
                16843087
        };

        /**
         * idsK6 mostly runs in steps of one, so its constants and its values advance together up
         * to position 21.
         */
        public static final int[] idsK6 = {
                2130969835,
                2130969836,
                2130969837,
                2130969838,
                2130969839,
                2130969840,
                2130969841,
                2130969842,
                2130969843,
                2130969844,
                2130969845,
                2130969846,
                2130969847,
                2130969848,
                2130969849,
                2130969850,
                2130969851,
                2130969852,
                2130969853,
                2130969854,
                2130969855,
                2130969856,
                2130969858,
                2130969859,
                2130969861,
                2130969862,
                2130969863
        };

        /**
         * idsM7 is a one-entry array, addressed by idsM7Index0.
         */
        public static final int[] idsM7 = {
                2130969935
        };

        /**
         * idsO7 has 75 entries, the most of any array here; its seven values below 2,130,000,000
         * occupy positions 0 to 6.
         */
        public static final int[] idsO7 = {
                16842766,
                16842906,
                16843039,
                16843071,
                16843088,
                16843095,
                16843098,
                2130968723,
                2130968724,
                2130968725,
                2130968726,
                2130968727,
                2130968728,
                2130968729,
                2130968730,
                2130968731,
                2130968732,
                2130968733,
                2130968974,
                2130968975,
                2130968976,
                2130968977,
                2130968978,
                2130968979,
                2130968982,
                2130968983,
                2130969061,
                2130969062,
                2130969063,
                2130969064,
                2130969065,
                2130969066,
                2130969067,
                2130969068,
                2130969074,
                2130969075,
                2130969076,
                2130969077,
                2130969078,
                2130969079,
                2130969081,
                2130969082,
                2130969090,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969223,
                2130969224,
                2130969225,
                2130969226,
                2130969227,
                2130969628,
                2130969629,
                2130969630,
                2130969631,
                2130969632,
                2130969642,
                2130969643,
                2130969644,
                2130969652,
                2130969653,
                2130969654,
                2130969713,
                2130969724,
                2130969788,
                2130969789,
                2130969790,
                2130969791,
                2130969792,
                2130969793,
                2130969794,
                2130969826,
                2130969827,
                2130969828
        };

        /**
         * idsK8 has three entries, each named by one of idsK8Index0 to idsK8Index2.
         */
        public static final int[] idsK8 = {
                16842804,
                2130969070,
                2130969071
        };

        /**
         * idsO8 has nine entries and no Index constant; 16843072 at position 5 also opens idsU.
         */
        public static final int[] idsO8 = {
                16842804,
                16842904,
                16842965,
                16842998,
                16843071,
                16843072,
                16843087,
                2130968664,
                2130969744
        };
}
