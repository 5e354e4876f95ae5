/*
 * TextView that, when inflated with XML attributes, applies a font file named by its fontName
 * attribute from the assets fonts folder. It also turns a trailing '*' in its initial text into a
 * red asterisk.
 */
package com.rensaza.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rensaza.R;

public class Class_MyTextView extends TextView {

    public Class_MyTextView(Context context) {
        super(context);
        init(null);
    }

    public Class_MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Class_MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Views built in code pass null and keep the default font and plain text.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.Class_MyTextView);

            String fontName = a.getString(R.styleable.Class_MyTextView_fontName);
            if (fontName != null) {
                // The path is "fonts/" plus the attribute value; for example, fontName
                // "custom.ttf" loads fonts/custom.ttf.
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+fontName);
                setTypeface(myTypeface);
            }
            String lastChar = getText().toString();
            if(lastChar!=null && lastChar.length()>0)
            {
                // Only the text present at inflation is checked. For example, "Email*" is rebuilt
                // as "Email" followed by a red "*", while text set later is left alone.
                if(lastChar.charAt(lastChar.length()-1) == '*') {
                    setText(Html.fromHtml(lastChar.substring(0, lastChar.length() - 1) + "<font color=#ff0000>*</font>"));
                }
            }
            // The typed array is recycled after all attribute reads are done.
            a.recycle();
        }
    }

}
