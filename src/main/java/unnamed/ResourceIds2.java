/*
 * Holds only static int constants and int arrays, with no methods. Callers pair an array with a
 * position, as in arr[idx], so correctness rests on the position being below that array's length,
 * and no code here checks that pairing. The ints are compile-time constants, so Java inlines them
 * into the classes that read them, and changing one needs those readers recompiled. Each array's
 * contents are plain literals, so after an array changes, its positions must be recounted by hand.
 */
package unnamed;

// Styleable attribute arrays and the index constants into them.
public final class ResourceIds2 {
    /**
     * Values repeat across names: resA and resI are both 2, and resB3, resE3 and resI3 are all 0.
     * Because a position counts from zero within one array, two constants can share a value yet
     * point at different entries, and a value alone cannot identify its constant.
     */
    public static final int resA = 2;
    public static final int resA0 = 1;
    public static final int resA1 = 3;
    public static final int resA2 = 12;
    public static final int resB = 3;
    /**
     * 86 sits far above most values here. Of the arrays below, only viewGroupAttrs, with 127
     * entries at positions 0 to 126, is long enough to hold any position above 29.
     */
    public static final int resB0 = 86;
    public static final int resB1 = 4;
    public static final int resB2 = 13;
    public static final int resB3 = 0;
    public static final int resC = 4;
    /**
     * resC0 through resM0 climb by one from 116 to 126. 126 is the final position of the 127-entry
     * viewGroupAttrs, so an entry appended there would land at 127, beyond this run.
     */
    public static final int resC0 = 116;
    public static final int resC1 = 5;
    public static final int resC2 = 14;
    public static final int resC3 = 4;
    public static final int resD = 5;
    public static final int resD0 = 117;
    public static final int resD2 = 15;
    public static final int resE0 = 118;
    /**
     * The names ending in 1 from resE1 to resZ1 step by one from 0 to 21, a run of 22 values. That
     * matches the 22 entries of layoutAttrs, so removing one entry from an array of that length
     * would leave the highest of these constants one past its end.
     */
    public static final int resE1 = 0;
    public static final int resE2 = 16;
    public static final int resE3 = 0;
    public static final int resF0 = 119;
    public static final int resF1 = 1;
    public static final int resF3 = 1;
    public static final int resG = 0;
    public static final int resG0 = 120;
    public static final int resG1 = 2;
    public static final int resG2 = 0;
    public static final int resG3 = 2;
    public static final int resH = 1;
    public static final int resH0 = 121;
    public static final int resH1 = 3;
    public static final int resH2 = 1;
    public static final int resI = 2;
    public static final int resI0 = 122;
    public static final int resI1 = 4;
    public static final int resI2 = 2;
    public static final int resI3 = 0;
    public static final int resJ = 3;
    public static final int resJ0 = 123;
    public static final int resJ1 = 5;
    public static final int resJ2 = 3;
    public static final int resJ3 = 1;
    public static final int resK = 4;
    public static final int resK0 = 124;
    public static final int resK1 = 6;
    public static final int resK2 = 4;
    public static final int resK3 = 2;
    public static final int resL = 5;
    public static final int resL0 = 125;
    public static final int resL1 = 7;
    public static final int resM = 6;
    public static final int resM0 = 126;
    public static final int resM1 = 8;
    public static final int resN = 7;
    public static final int resN1 = 9;
    public static final int resN2 = 0;
    /**
     * resO0, resQ0, resV0 and resz0 are each 0, which is the first position of any non-empty
     * array. Against emptyAttrs or emptyStyleableAttrs, even 0 is out of range.
     */
    public static final int resO0 = 0;
    public static final int resO1 = 10;
    public static final int resO2 = 1;
    public static final int resP1 = 11;
    public static final int resP2 = 2;
    public static final int resQ = 1;
    public static final int resQ0 = 0;
    public static final int resQ1 = 12;
    public static final int resQ2 = 10;
    public static final int resR = 2;
    public static final int resR0 = 1;
    public static final int resR1 = 13;
    public static final int resR2 = 11;
    public static final int resS = 3;
    public static final int resS0 = 2;
    public static final int resS1 = 14;
    public static final int resS2 = 12;
    public static final int resT0 = 3;
    public static final int resT1 = 15;
    public static final int resT2 = 13;
    public static final int resU = 0;
    public static final int resU1 = 16;
    public static final int resU2 = 14;
    public static final int resV = 1;
    public static final int resV0 = 0;
    public static final int resV1 = 17;
    public static final int resV2 = 15;
    public static final int resW = 2;
    public static final int resW0 = 1;
    public static final int resW1 = 18;
    public static final int resX = 3;
    public static final int resX0 = 2;
    public static final int resX1 = 19;
    public static final int resX2 = 0;
    public static final int resY0 = 3;
    public static final int resY1 = 20;
    public static final int resY2 = 2;
    public static final int resZ = 0;
    public static final int resZ1 = 21;
    public static final int resZ2 = 3;
    public static final int resa0 = 1;
    public static final int resa1 = 0;
    public static final int resa2 = 22;
    /**
     * From resa3 to resz3, the names ending in 3 rise by one from 4 to 29. 29 is the last position
     * of the 30-entry materialAttrs, the second-longest array here after viewGroupAttrs.
     */
    public static final int resa3 = 4;
    public static final int resb = 0;
    public static final int resb0 = 2;
    public static final int resb1 = 1;
    public static final int resb3 = 5;
    public static final int resc = 1;
    public static final int resc0 = 3;
    public static final int resc1 = 2;
    public static final int resc2 = 1;
    public static final int resc3 = 6;
    public static final int resd = 2;
    public static final int resd0 = 4;
    public static final int resd1 = 3;
    public static final int resd2 = 5;
    public static final int resd3 = 7;
    public static final int rese = 3;
    public static final int rese0 = 5;
    public static final int rese1 = 4;
    public static final int rese2 = 7;
    public static final int rese3 = 8;
    /**
     * The single-letter lowercase names from resf to ress rise but skip values: 7, 9, 10, 12, 13,
     * 14, 15, 17, 20, 22, 25, 26, 27, 28. The top value, 28, is the final position of the 29-entry
     * commonStyleableAttrs.
     */
    public static final int resf = 7;
    public static final int resf0 = 6;
    public static final int resf1 = 5;
    public static final int resf2 = 8;
    public static final int resf3 = 9;
    public static final int resg = 9;
    public static final int resg1 = 6;
    public static final int resg3 = 10;
    public static final int resh = 10;
    public static final int resh0 = 1;
    public static final int resh1 = 7;
    public static final int resh2 = 0;
    public static final int resh3 = 11;
    public static final int resi = 12;
    public static final int resi0 = 2;
    public static final int resi2 = 2;
    public static final int resi3 = 12;
    public static final int resj = 13;
    public static final int resj0 = 3;
    public static final int resj1 = 0;
    public static final int resj3 = 13;
    public static final int resk = 14;
    public static final int resk0 = 4;
    public static final int resk1 = 1;
    public static final int resk3 = 14;
    public static final int resl = 15;
    public static final int resl0 = 5;
    public static final int resl1 = 2;
    public static final int resl2 = 0;
    public static final int resl3 = 15;
    public static final int resm = 17;
    public static final int resm0 = 6;
    public static final int resm1 = 3;
    public static final int resm2 = 1;
    public static final int resm3 = 16;
    public static final int resn = 20;
    public static final int resn0 = 7;
    public static final int resn1 = 4;
    public static final int resn3 = 17;
    /**
     * reso2 through resz2 rise by one from 0 to 11, twelve consecutive positions. They fit only
     * arrays of at least 12 entries, such as tabLayoutAttrs with 14 or textInputAttrs with 16.
     */
    public static final int reso = 22;
    public static final int reso0 = 8;
    public static final int reso1 = 5;
    public static final int reso2 = 0;
    public static final int reso3 = 18;
    public static final int resp = 25;
    public static final int resp0 = 9;
    public static final int resp1 = 6;
    public static final int resp2 = 1;
    public static final int resp3 = 19;
    public static final int resq = 26;
    public static final int resq0 = 10;
    public static final int resq1 = 7;
    public static final int resq2 = 2;
    public static final int resq3 = 20;
    public static final int resr = 27;
    public static final int resr0 = 11;
    public static final int resr1 = 8;
    public static final int resr2 = 3;
    public static final int resr3 = 21;
    public static final int ress = 28;
    public static final int ress0 = 12;
    public static final int ress2 = 4;
    public static final int ress3 = 22;
    public static final int rest0 = 13;
    public static final int rest2 = 5;
    public static final int rest3 = 23;
    public static final int resu = 0;
    public static final int resu0 = 14;
    public static final int resu1 = 0;
    public static final int resu2 = 6;
    public static final int resu3 = 24;
    public static final int resv0 = 15;
    public static final int resv1 = 1;
    public static final int resv2 = 7;
    public static final int resv3 = 25;
    public static final int resw = 0;
    public static final int resw0 = 18;
    public static final int resw2 = 8;
    public static final int resw3 = 26;
    public static final int resx0 = 19;
    public static final int resx1 = 0;
    public static final int resx2 = 9;
    public static final int resx3 = 27;
    public static final int resy1 = 1;
    public static final int resy2 = 10;
    public static final int resy3 = 28;
    public static final int resz = 0;
    public static final int resz0 = 0;
    public static final int resz1 = 2;
    public static final int resz2 = 11;
    public static final int resz3 = 29;

    /**
     * Its 29 entries give positions 0 to 28. As in every array here, the entries strictly ascend
     * and none repeats within the array, though one value can recur across arrays: 2130969335 is
     * here and also in actionBarAttrs and materialAttrs. Inserting a value while keeping the order
     * shifts every later entry by one, so each position at or past the insertion point would have
     * to rise by one.
     */
    public static final int[] commonStyleableAttrs = new int[]{2130968636, 2130968643, 2130968644, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968866, 2130968882, 2130968883, 2130968914, 2130969017, 2130969024, 2130969030, 2130969031, 2130969035, 2130969048, 2130969069, 2130969184, 2130969286, 2130969335, 2130969342, 2130969343, 2130969430, 2130969434, 2130969549, 2130969562};
    /**
     * Has one entry, so 0 is its only valid position; layoutGravity below is 0.
     */
    public static final int[] androidTextAttrs = new int[]{16842931};
    public static final int layoutGravity = 0;
    public static final int[] androidThemeAttrs = new int[]{16843071};
    /**
     * Zero-length, so no position is valid and reading any index, even 0, throws
     * ArrayIndexOutOfBoundsException. emptyStyleableAttrs is likewise empty but is a separate
     * array object, so comparing the two by identity gives false.
     */
    public static final int[] emptyAttrs = new int[0];
    public static final int[] compatAttrs = new int[]{2130968636, 2130968643, 2130968761, 2130969017, 2130969434, 2130969562};
    public static final int[] buttonAttrs = new int[]{2130968936, 2130969054};
    public static final int[] checkableAttrs = new int[]{16842994, 2130968695, 2130968696, 2130969173, 2130969174, 2130969282, 2130969388, 2130969392};
    public static final int[] emptyStyleableAttrs = new int[0];
    public static final int[] dividerAttrs = new int[]{16843033, 2130969405, 2130969547, 2130969548};
    public static final int[] gradientAttrs = new int[]{16843074, 2130969543, 2130969544, 2130969545};
    /**
     * final fixes only the reference. The elements of this array and of every other array here
     * stay writable and are shared by every reader of the class, so a store into one changes what
     * all readers see.
     */
    public static final int[] viewAttrs = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Has 22 entries at positions 0 to 21. Its values 2130968997, 2130969006, 2130969476 and
     * 2130969525 also form the last four entries of textInputAttrs, at positions 12 to 15 there.
     */
    public static final int[] layoutAttrs = new int[]{16842804, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968895, 2130968896, 2130968897, 2130968898, 2130968900, 2130968901, 2130968902, 2130968903, 2130968918, 2130968966, 2130968997, 2130969006, 2130969095, 2130969166, 2130969476, 2130969525};
    /**
     * The longest array: 127 entries at positions 0 to 126. Two smaller values come first, then a
     * long run that mostly climbs in steps of one. A gap in the values, such as between 2130968588
     * and 2130968590, is not a missing position, because positions count entries, not values.
     */
    public static final int[] viewGroupAttrs = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968629, 2130968670, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968698, 2130968699, 2130968715, 2130968725, 2130968774, 2130968775, 2130968776, 2130968778, 2130968779, 2130968780, 2130968781, 2130968798, 2130968800, 2130968812, 2130968838, 2130968879, 2130968880, 2130968881, 2130968885, 2130968890, 2130968907, 2130968908, 2130968911, 2130968912, 2130968913, 2130969030, 2130969046, 2130969169, 2130969170, 2130969171, 2130969172, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969313, 2130969314, 2130969315, 2130969334, 2130969336, 2130969347, 2130969349, 2130969350, 2130969351, 2130969369, 2130969370, 2130969371, 2130969372, 2130969402, 2130969403, 2130969442, 2130969499, 2130969501, 2130969502, 2130969503, 2130969505, 2130969506, 2130969507, 2130969508, 2130969514, 2130969515, 2130969564, 2130969565, 2130969567, 2130969568, 2130969598, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616};
    public static final int[] imageAttrs = new int[]{2130968617};
    public static final int[] tintAttrs = new int[]{16843016, 2130968712, 2130968713, 2130968714};
    public static final int[] textAppearanceAttrs = new int[]{16843015, 2130968693, 2130968700, 2130968701};
    public static final int[] popupAttrs = new int[]{2130968626, 2130968627, 2130968654, 2130968773, 2130968899, 2130969011, 2130969401, 2130969529};
    public static final int[] progressAttrs = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968883, 2130968888, 2130969247, 2130969384};
    public static final int[] fontFamilyAttrs = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] rangeAttrs = new int[]{16843436, 16843437};
    public static final int[] scrollAttrs = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Has 23 entries at positions 0 to 22. The 13 smaller values fill positions 0 to 12, so any
     * position of 13 or more selects one of the larger values.
     */
    public static final int[] toolbarAttrs = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968619, 2130968822, 2130969041, 2130969042, 2130969293, 2130969382, 2130969570};
    public static final int[] spinnerAttrs = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969340, 2130969424};
    public static final int[] switchAttrs = new int[]{16843126, 16843465, 2130969300};
    public static final int[] seekBarAttrs = new int[]{2130969413};
    public static final int[] ratingBarAttrs = new int[]{2130969302, 2130969308};
    /**
     * Has 17 entries, so valid positions run from 0 to 16.
     */
    public static final int[] searchViewAttrs = new int[]{16842970, 16843039, 16843296, 16843364, 2130968754, 2130968815, 2130968874, 2130969013, 2130969043, 2130969097, 2130969344, 2130969345, 2130969367, 2130969368, 2130969429, 2130969438, 2130969600};
    public static final int[] actionBarAttrs = new int[]{16842930, 16843126, 16843131, 16843362, 2130969335};
    public static final int[] tabLayoutAttrs = new int[]{16843044, 16843045, 16843074, 2130969387, 2130969404, 2130969440, 2130969441, 2130969443, 2130969537, 2130969538, 2130969539, 2130969575, 2130969582, 2130969583};
    /**
     * Has 16 entries, so valid positions run from 0 to 15.
     */
    public static final int[] textInputAttrs = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968997, 2130969006, 2130969476, 2130969525};
    /**
     * Has 30 entries at positions 0 to 29. The run 2130968823 to 2130968828 sits at positions 5 to
     * 10 here but at 3 to 8 in commonStyleableAttrs, so the same value can sit at different
     * positions in different arrays.
     */
    public static final int[] materialAttrs = new int[]{16842927, 16843072, 2130968694, 2130968762, 2130968763, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969184, 2130969186, 2130969240, 2130969248, 2130969283, 2130969284, 2130969335, 2130969430, 2130969432, 2130969433, 2130969549, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969560, 2130969561};
    public static final int[] chipAttrs = new int[]{16842752, 16842970, 2130969304, 2130969307, 2130969527};
    public static final int[] cardAttrs = new int[]{16842964, 2130968645, 2130968646};
    /**
     * Has three entries at positions 0 to 2. Its first value, 16842960, also appears at position 1
     * of scrollAttrs and position 2 of toolbarAttrs.
     */
    public static final int[] snackbarAttrs = new int[]{16842960, 16842994, 16842995};
}
