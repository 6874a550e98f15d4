/*
 * Shows a pre-chat text field in a text input layout and copies every edit back into the field.
 * bind sets the hint (with an asterisk when the field is required), the length counter, the view
 * id, the current text, single-line mode and an input type chosen from the field type. The watcher
 * registered in the constructor sends each text change to onTextChanged2. That method stores the
 * value and notifies the listener only when the field's validity flips.
 */
package com.salesforce.android.chat.ui.internal.prechat.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.widget.EditText;

import com.salesforce.android.chat.core.model.PreChatField;
import com.salesforce.android.service.common.ui.utilities.text.TextWatcherAdapter;
import com.salesforce.android.service.common.ui.views.SalesforceTextInputLayout;

public class TextFieldViewHolder extends RecyclerView.ViewHolder implements PrechatItemView {

    @Nullable
    private PrechatItemView.ValueChangeListener listener;
    private final SalesforceTextInputLayout view;
    @Nullable
    private PreChatField item;

    public TextFieldViewHolder(SalesforceTextInputLayout view) {
        super(view);
        this.view = view;
        // Registered once and kept across rebinds. Setting the text in bind also fires this
        // watcher, so the value that was just shown is written straight back into the newly bound
        // field.
        view.getEditText().addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TextFieldViewHolder.this.onTextChanged2(charSequence);
            }
        });
    }

    @Override
    public void bind(@NonNull PreChatField field) {
        // The field must be assigned before setText below, otherwise the echo from setText would
        // write the new text into the previously bound field.
        this.item = field;
        String label = field.getLabel();
        if (field.isRequired()) {
            label += "*";
        }
        EditText et = view.getEditText();
        view.setHint(label);
        // The counter displays the current length against the field's own maximum length.
        view.setCounterMaxLength(field.getMaxLength());
        view.setCounterEnabled(true);
        // The view id depends only on the identifier string, so the same identifier always
        // produces the same id.
        et.setId(field.getIdentifier().hashCode());
        et.setText(field.getValue().toString());
        et.setSingleLine(true);

        // Any type other than phone or email gets plain text input, the same as "string".
        switch (field.getType()) {
            case "string":
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "phone":
                et.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case "email":
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            default:
                et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void setListener(@Nullable ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Example: if a keystroke makes isValid go from false to true, the listener is told. Later
     * keystrokes that leave it true store the value without notifying.
     */
    private void onTextChanged2(CharSequence charSequence) {
        if (item != null) {
            boolean wasValid = item.isValid();
            item.setValue(charSequence.toString());
            boolean isValid = item.isValid();
            // Notify listeners
            if (listener != null && isValid != wasValid) {
                listener.onValueChanged(item);
            }
        }
    }

}
