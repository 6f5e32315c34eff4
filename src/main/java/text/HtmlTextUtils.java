package text;

/** Joins the pieces of a generated page. */
public final class HtmlTextUtils {

  public static String insertHtml(String page, String html) {
    return page + html;
  }

  public static String wrapWithYear(StringBuilder page, String year, String tail) {
    return page.append(year).append(tail).toString();
  }
}
