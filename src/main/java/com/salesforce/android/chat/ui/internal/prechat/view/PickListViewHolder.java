/*
 * Shows a pre-chat pick-list field as a spinner whose first entry is a hint and writes the user's
 * choice back into the field. bind fills a fresh adapter with the hint followed by the option
 * labels, then restores the saved choice shifted up by one. The spinner callback shifts the
 * position back down by one and passes it to handleSelection. handleSelection updates the field
 * and tells the listener only when the option index actually changes. Until bind supplies a field,
 * selections are ignored.
 */
package com.salesforce.android.chat.ui.internal.prechat.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.salesforce.android.chat.core.model.PreChatField;
import com.salesforce.android.chat.ui.R;
import com.salesforce.android.service.common.ui.views.SalesforcePickListView;

public class PickListViewHolder extends RecyclerView.ViewHolder implements PrechatItemView {

    /**
     * Told after the bound field's selection changes; when null, changes are still written to the
     * field but nobody is notified.
     */
    @Nullable
    private PrechatItemView.ValueChangeListener listener;
    private final SalesforcePickListView view;
    /**
     * The field from the last bind call; while it is null, handleSelection does nothing.
     */
    @Nullable
    private PreChatField item;

    public PickListViewHolder(SalesforcePickListView view) {
        super(view);
        this.view = view;
        // Registered once here and kept across rebinds. Subtracting one turns a spinner position
        // into an option index: the hint at 0 becomes -1, and the first option at 1 becomes 0.
        view.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the hint entry
                PickListViewHolder.this.handleSelection(adapterView, i - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // No-op
            }
        });
    }

    @Override
    public void bind(@NonNull PreChatField field) {
        this.item = field;
        String label = field.getLabel();
        // Required fields get a trailing asterisk, so a label "Email" is shown as "Email*".
        if (field.isRequired()) {
            label += "*";
        }
        view.getLabelView().setText(label);


        // Set up pick list
        Spinner spinner = view.getSpinner();
        // A new adapter on every bind keeps options from a previously bound field out of this one.
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(itemView.getContext(), android.R.layout.simple_spinner_item);
        // The hint must be added first so it sits at position 0, which the plus-one and minus-one
        // offsets rely on.
        arrayAdapter.add(itemView.getContext().getString(R.string.pre_chat_picklist_select_hint));

        for (PreChatField.Option option : field.getPickListOptions()) {
            arrayAdapter.add(option.getLabel());
        }

        spinner.setAdapter(arrayAdapter);
        // A stored index of 2 selects spinner position 3. When the spinner reports that position
        // back, handleSelection gets 2 again, which matches the stored index, so nothing is
        // reported.
        if (field.hasSelection()) {
            // Skip the hint entry at position 0
            spinner.setSelection(field.getSelectedIndex() + 1);
        } else {
            spinner.setSelection(0);
        }
    }

    @Override
    public void setListener(@Nullable ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * position is an option index, or -1 when the hint entry is chosen.
     */
    private void handleSelection(AdapterView<?> adapterView, int position) {
        if (item != null) {
            // If no new value, don't update the field
            if (position != item.getSelectedIndex()) {
                // Valid position
                if (position >= 0) {
                    item.setSelectedIndex(position);
                    // The stored value is the label text of the selected adapter entry.
                    item.setValue(adapterView.getSelectedItem().toString());
                }
                // Un-set position
                else {
                    // Choosing the hint after a real option, for example going from index 2 to -1,
                    // clears the field's selection.
                    item.clearSelection();
                }

                // Notify listeners
                if (listener != null) {
                    listener.onValueChanged(item);
                }
            }
        }
    }
}
