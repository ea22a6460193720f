/*
 * An ArrayAdapter whose list starts empty and is refilled only by its own Filter. performFiltering
 * builds the suggestions from the typed text and the domains array, and publishResults replaces
 * the adapter's items with them and notifies. Domains of type T are used only through
 * String.valueOf.
 */
package com.fentalor.stock.views.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests whole e-mail addresses: what was typed up to its '@', followed by each of the domains.
 */
public class EmailAdapter<T> extends ArrayAdapter<String> {
    private final T[] domains;

    public EmailAdapter(Context context, int resource, T[] domains) {
        super(context, resource, new ArrayList<>());
        this.domains = domains;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> suggestions = new ArrayList<>();
                // A null constraint yields an empty list, which clears the suggestions.
                if (constraint != null) {
                    String typed = constraint.toString();
                    int at = typed.indexOf('@');
                    String name = at >= 0 ? typed.substring(0, at) : typed;
                    String domainPart = at >= 0 ? typed.substring(at + 1) : "";
                    for (T domain : domains) {
                        if (String.valueOf(domain).startsWith(domainPart)) {
                            suggestions.add(name + "@" + domain);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The old suggestions are cleared before the new ones are added, so the list never
                // mixes results from two queries.
                clear();
                if (results.values != null) {
                    addAll((List<String>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
