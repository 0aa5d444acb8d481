package unnamed;

public final class Attrs {


    /**
     * The first entry is the same id as the first entry of ICON_ATTRS.
     */
    public static final int[] COLOR_ATTRS = new int[]{
  /*0*/   16843173,
  /*1*/   16843551,
  /*2*/   16844359,
  /*3*/   2130968618,
  /*4*/   2130969091,
    };

    public static final int[] SHAPE_ATTRS = new int[]{
  /*0*/   2130968998,
  /*1*/   2130968999,
  /*2*/   2130969000,
  /*3*/   2130969001,
  /*4*/   2130969002,
  /*5*/   2130969003,
  /*6*/   2130969004
    };

    public static final int[] TEXT_ATTRS = new int[]{
  /*0*/   16844082,
  /*1*/   16844083,
  /*2*/   16844095,
  /*3*/   16844143,
  /*4*/   16844144,
  /*5*/   2130968996,
  /*6*/   2130969005,
  /*7*/   2130969006,
  /*8*/   2130969007,
  /*9*/   2130969592
    };

    public static final int[] LAYOUT_ATTRS = new int[]{
  /*0*/   16842755,
  /*1*/   16842960,
  /*2*/   16842961
    };

    /**
     * Holds the first and third ids of LAYOUT_ATTRS, so the same ids sit at different indexes
     * here.
     */
    public static final int[] BORDER_ATTRS = new int[]{
    /*0*/   16842755,
    /*1*/   16842961
    };



    public static final int[] PADDING_ATTRS = new int[]{
  /*0*/   16843165,
  /*1*/   16843166,
  /*2*/   16843169,
  /*3*/   16843170,
  /*4*/   16843171,
  /*5*/   16843172,
  /*6*/   16843265,
  /*7*/   16843275,
  /*8*/   16844048,
  /*9*/   16844049,
  /*10*/  16844050,
  /*11*/  16844051
    };

    public static final int[] ICON_ATTRS = new int[]{
  /*0*/   16843173,
  /*1*/   16844052
    };




    /**
     * Three mode values from 0 to 2, then two size values of 0 and 1.
     */
    public static final int MODE_FIRST  = 0;
    public static final int MODE_SECOND  = 1;
    public static final int MODE_THIRD = 2;

    public static final int SIZE_FIRST = 0;
    public static final int SIZE_SECOND = 1;

}
