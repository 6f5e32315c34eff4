/*
 * Static helper that wraps a context in a ThemedContext when the view's attributes or default
 * style name a theme overlay. The overlay id is read first. A new context is made only when that
 * id is nonzero and differs from the id an existing ThemedContext already carries. A theme from
 * android:theme, or from the app's own theme attribute as a fallback, is then forced on top.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.zalmezo.tfriends.R;

import themes.ThemedContext;

public abstract class ThemeUtils {
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] STYLE_ATTRS = {R.attr.themeOverlay};

    /**
     * Wraps the context in a themed context for the overlay resolved from the attributes, unless
     * there is none or the context already carries that theme.
     */
    public static Context createThemedContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        // Each TypedArray is recycled right after its values are read, because these arrays are
        // pooled.
        obtainStyledAttributes.recycle();
        boolean alreadyThemed = context instanceof ThemedContext && ((ThemedContext) context).themeResId == resourceId;
        if (resourceId != 0 && !alreadyThemed) {
            ThemedContext themedContext = new ThemedContext(context, resourceId);
            // Unlike the overlay lookup, the theme ids are read from the attribute set alone, with
            // no default style or style resource.
            TypedArray themeAttributes = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
            int themeId = themeAttributes.getResourceId(0, 0);
            int fallbackThemeId = themeAttributes.getResourceId(1, 0);
            themeAttributes.recycle();
            // For example, with android:theme absent (0) and the app theme attribute set, the
            // fallback id is applied. If both are 0, the overlay context is returned without an
            // extra style.
            if (themeId == 0) {
                themeId = fallbackThemeId;
            }
            if (themeId != 0) {
                themedContext.getTheme().applyStyle(themeId, true);
            }
            return themedContext;
        }
        return context;
    }
}
