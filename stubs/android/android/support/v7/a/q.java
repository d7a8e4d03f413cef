package android.support.v7.a;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Stand-in for the support library's AlertDialog.Builder (obfuscated name q), handing on to the
 * platform's android.app.AlertDialog: it builds the AlertDialog subclass p with the given title,
 * message, buttons, list items and dismiss listener.
 */
public class q {

    private final Context context;
    private CharSequence title, message, positiveText, negativeText;
    private DialogInterface.OnClickListener positive, negative, itemListener;
    private CharSequence[] items;
    private DialogInterface.OnDismissListener dismissListener;

    public q(Context context) {
        this.context = context;
    }

    /** setTitle */
    public q a(CharSequence title) {
        this.title = title;
        return this;
    }

    /** setMessage */
    public q b(CharSequence message) {
        this.message = message;
        return this;
    }

    /** setPositiveButton */
    public q a(int textId, DialogInterface.OnClickListener listener) {
        return a(context.getText(textId), listener);
    }

    /** setPositiveButton */
    public q a(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positive = listener;
        return this;
    }

    /** setNegativeButton */
    public q b(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negative = listener;
        return this;
    }

    /** setItems: a tap on a row reports its position, then closes the dialog */
    public q a(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        itemListener = listener;
        return this;
    }

    /** setOnDismissListener */
    public q a(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /** create */
    public p b() {
        final p dialog = new p(context);
        dialog.setTitle(title);
        if (message != null)
            dialog.setMessage(message);
        if (positiveText != null)
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positive);
        if (negativeText != null)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negative);
        if (items != null) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemListener.onClick(dialog, position);
                    dialog.dismiss();
                }
            });
            dialog.setView(list);
        }
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }
}
