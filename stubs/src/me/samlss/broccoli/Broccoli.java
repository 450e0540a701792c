// Stand-in for Broccoli: shows placeholder drawables as the backgrounds of views until the data arrives,
// then puts the views' own backgrounds back.
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class Broccoli {
    private final List<PlaceholderParameter> placeholders = new ArrayList<>();
    private final List<Drawable> saved = new ArrayList<>();

    public Broccoli addPlaceholder(PlaceholderParameter parameter) {
        if (parameter != null && parameter.view != null) placeholders.add(parameter);
        return this;
    }

    public void show() {
        if (!saved.isEmpty()) return;
        for (PlaceholderParameter p : placeholders) {
            saved.add(p.view.getBackground());
            p.view.setBackground(p.drawable);
        }
    }

    public void clearAllPlaceholders() {
        for (int i = 0; i < saved.size(); i++) {
            PlaceholderParameter p = placeholders.get(i);
            if (p.drawable instanceof BroccoliGradientDrawable) ((BroccoliGradientDrawable) p.drawable).stop();
            p.view.setBackground(saved.get(i));
        }
        saved.clear();
        placeholders.clear();
    }
}
