package util;

/** Maps the font size setting 1, 2, 3 onto 0, 1, 2. */
public final class EnumOrdinals {

  public static int ordinal(int fontsize) {
    return fontsize - 1;
  }
}
