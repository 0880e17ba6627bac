/*
 * Shows a dialog listing a contact's phone numbers under the contact's display name, and reports
 * the number that is tapped. pickPhoneNumber inflates the contact_select layout and fills its list
 * with a PhoneNumberAdapter. On a tap it builds a PhoneNumberResult from the tapped position,
 * hands it to the consumer and dismisses the dialog. The dialog is shown before it is returned.
 */
package cz.dorvezo.softphone.contact;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.util.ViewUtil;

import java.util.function.Consumer;

public class PhoneNumberPickerDialog {

    /**
     * @param context      The context.
     * @param themeProvider The theme provider.
     * @param contact      The contact for which we want to pick a number.
     * @param consumer     The consumer.
     */
    public Dialog pickPhoneNumber(Context context, ThemeRepository themeProvider, Contact contact, Consumer<PhoneNumberResult> consumer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.contact_select, null);
        builder.setView(view);
        ListView listView = view.findViewById(R.id.phone_list);
        TextView headerTextView = view.findViewById(R.id.contact_name);
        PhoneNumberAdapter adapter = new PhoneNumberAdapter(context, themeProvider, contact);
        headerTextView.setText(contact.getDisplayName());
        listView.setAdapter(adapter);
        AlertDialog dialog = builder.create();
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // The list position indexes contact.getPhones(), so the adapter's rows must follow the
            // same order as that list.
            PhoneNumberResult result = new PhoneNumberResult(contact.getPhones().get(position).uri, position);
            // The consumer runs before dismissal. Closing the dialog any other way never calls it.
            consumer.accept(result);
            dialog.dismiss();
        });
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * number holds the chosen phone's uri string, and numberIndex holds its position in
     * contact.getPhones().
     */
    public static class PhoneNumberResult {

        public final String number;

        public final int numberIndex;

        public PhoneNumberResult(String number, int numberIndex) {
            this.number = number;
            this.numberIndex = numberIndex;
        }
    }


}
