/*
 * Backs an ExpandableListView of search filter facets. Each group is an OpenSearchCategory, and
 * its children are the OpenSearchCat values under it, each shown with a checkbox. Children are
 * paged ten at a time through each category's level: getChildrenCount reads and can update that
 * level, and the More and Less footer on the last visible child changes it before calling
 * notifyDataSetChanged. Selected filters are "category:value" strings that decide which boxes are
 * checked and the count badge on each group. Checkbox changes go to the hosting context through
 * OnResultListener, badge taps through OnIndexListener, and the host pushes the updated selection
 * back through setSelectedFilters.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.analytics.Callbacks;
import com.torvilor.support.models.OpenSearch.OpenSearchCat;
import com.torvilor.support.models.OpenSearch.OpenSearchCategory;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference; the level of each entry is changed here for paging, so the caller's
     * objects see those changes.
     */
    private final List<OpenSearchCategory> categories;
    private final Context context;
    private String query = "";
    /**
     * Group badges compare entries case-insensitively by "name:" prefix, while checkboxes need an
     * exact, case-sensitive match.
     */
    private ArrayList<String> selectedFilters;
    private Callbacks.OnIndexListener categoryCallback;
    private Callbacks.OnResultListener filterCallback;

    /**
     * The context must implement both Callbacks.OnIndexListener and Callbacks.OnResultListener.
     * Otherwise a cast fails and a ClassCastException with a fixed message is thrown, so no
     * adapter is built.
     */
    public SearchCategoryAdapter(String query, ArrayList<String> selectedFilters, List<OpenSearchCategory> categories, Context context) {
        try {
            this.categories = categories;
            this.context = context;
            this.selectedFilters = selectedFilters;
            this.query = query;
            categoryCallback = (Callbacks.OnIndexListener) context;
            filterCallback = (Callbacks.OnResultListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public int getGroupCount() {
        return this.categories.size();
    }

    /**
     * Returns the number of visible children, paged by level. At level 0, a group with more than
     * 10 values is moved to level 1 and shows 10, while a smaller group shows all and stays at 0.
     * At level n the count is min(size, n*10): with 25 values, level 1 shows 10, level 2 shows 20
     * and level 3 shows 25. Any exception, such as a bad group position, yields 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int categoryCount = 0;
        try {
            if (categories.get(groupPosition).getLevel() == 0) {
                if (categories.get(groupPosition).getCats().size() > 10) {
                    // The write persists even though it happens inside a getter, so later calls
                    // for this group take the else branch.
                    categories.get(groupPosition).setLevel(1);
                    categoryCount = 10;
                } else {
                    categoryCount = categories.get(groupPosition).getCats().size();
                }
            } else {
                if (categories.get(groupPosition).getCats().size() <= categories.get(groupPosition).getLevel() * 10) {
                    categoryCount = categories.get(groupPosition).getCats().size();
                } else {
                    categoryCount = categories.get(groupPosition).getLevel() * 10;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categoryCount;
    }

    /**
     * Typed access to a group; getGroup returns the same object as a plain Object.
     */
    public OpenSearchCategory getCategory(int groupPosition) {
        return this.categories.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCategory(groupPosition);
    }

    /**
     * Indexes the full value list, not just the visible page, so any position below
     * getCats().size() works.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getCats().get(childPosition);
    }

    /**
     * Positions serve as ids; because hasStableIds is false, the list does not rely on them across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Inflates a fresh row on every call rather than reusing convertView, so no state from another
     * group carries over. convertView is returned only if inflation itself throws; a later failure
     * returns the partly bound new row.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View result = convertView;
        try {
            final View rowView = LayoutInflater.from(this.context).inflate(R.layout.single_textview_with_close, null);
            result = rowView;

            TextView categoryTittle = (TextView) rowView.findViewById(R.id.tittle);
            final TextView count = (TextView) rowView.findViewById(R.id.count);
            final LinearLayout countLayout = (LinearLayout) rowView.findViewById(R.id.count_layout);
            ImageView indicator = (ImageView) rowView.findViewById(R.id.indicator);
            // The badge stays hidden unless the loop below finds at least one selected filter for
            // this group.
            countLayout.setVisibility(View.INVISIBLE);
            final OpenSearchCategory category = this.categories.get(groupPosition);

            // The arrow points right (0 degrees) when collapsed and is turned 90 degrees when the
            // group is expanded.
            if (isExpanded) {
                indicator.setRotation(90);
            } else {
                indicator.setRotation(0);
            }

            if (isExpanded) {
                indicator.setRotation(90);
            } else {
                indicator.setRotation(0);
            }

            // FROM_HTML_MODE_LEGACY needs API 24 (N); older devices use the one-argument fromHtml
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                categoryTittle.setText(Html.fromHtml(String.valueOf(category.getDn()), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                categoryTittle.setText(Html.fromHtml(String.valueOf(category.getDn())), TextView.BufferType.SPANNABLE);
            }


            // Tints any compound drawables on the group title with brandGray.
            applyTint(categoryTittle, R.color.brandGray);


            // counts ends up true exactly when valCount is greater than zero.
            Boolean counts = false;
            int valCount = 0;

            // Case-insensitive match on the "<category name>:" prefix. With filters "color:red"
            // and "color:blue", category "color" shows "2 Items"; other categories' filters are
            // not counted.
            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).toLowerCase().startsWith(category.getName().toLowerCase() + ":")) {
                    counts = true;
                    valCount = valCount + 1;
                }
            }
            if (counts) {
                countLayout.setVisibility(View.VISIBLE);
                // The singular label is used only for exactly one selected filter.
                if (valCount == 1) {
                    count.setText(valCount + " Item");
                } else {
                    count.setText(valCount + " Items");
                }
                // The tap listener is attached only when the badge is visible, and reports this
                // group's position to the host.
                countLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            categoryCallback.onIndex(groupPosition);
                        } catch (ClassCastException e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Applies a SRC_IN colour filter to each non-null compound drawable (left, top, right,
     * bottom), so each keeps its shape but takes the colour resolved from the resource id. A
     * failure, such as an unknown colour id, is caught and printed.
     */
    private void applyTint(TextView textView, int color) {
        try {
            for (Drawable drawable : textView.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(
                            new PorterDuffColorFilter(ContextCompat.getColor(context, color),
                                    PorterDuff.Mode.SRC_IN)
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each child row is inflated fresh, indented by 20 pixels on the left, and labelled "value
     * (c)".
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View result = convertView;

        try {
            final View rowView = LayoutInflater.from(this.context).inflate(R.layout.single_textview_with_checkbox, null);
            result = rowView;
            LinearLayout singleLayout = (LinearLayout) rowView.findViewById(R.id.single_layout);
            singleLayout.setPadding(20, 0, 0, 0);
            TextView categoryTittle = (TextView) rowView.findViewById(R.id.tittle);
            final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox_filter);
            final OpenSearchCat cat = (OpenSearchCat) getChild(groupPosition, childPosition);
            // The label keeps its layout default when either name or c is null; name "Red" with c
            // 4 shows "Red (4)".
            if (cat.getName() != null && cat.getC() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    categoryTittle.setText(Html.fromHtml(String.valueOf(cat.getName() + " (" + cat.getC() + ")"), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                } else {
                    categoryTittle.setText(Html.fromHtml(String.valueOf(cat.getName() + " (" + cat.getC() + ")")), TextView.BufferType.SPANNABLE);
                }
            }
            // An exact match on "groupName:valueName" is required: group "color" with value "Red"
            // is checked only if "color:Red" is in the list.
            if (selectedFilters.contains(this.categories.get(groupPosition).getName() + ":" + cat.getName())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The listener is attached after the initial setChecked, so restoring the saved state
            // does not report a change. Every later change, from the box or a row tap, reports
            // group, child and the new state.
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    filterCallback.onResult(groupPosition, childPosition, isChecked);
                }
            });


            // Tapping anywhere on the row toggles the box, which fires the listener above.
            singleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });

            // The footer appears only under the last visible child when at least 10 children are
            // visible. The getChildrenCount call can itself move a level-0 group to level 1.
            if (isLastChild && getChildrenCount(groupPosition) >= 10) {
                View view = LayoutInflater.from(this.context).inflate(R.layout.more_less_action, null);

                final TextView more = (TextView) view.findViewById(R.id.more);
                final TextView less = (TextView) view.findViewById(R.id.less);

                // Less is faded to 0.3 alpha and disabled on the first page (level 1).
                if (categories.get(groupPosition).getLevel() == 1) {
                    less.setAlpha(0.3f);
                    less.setEnabled(false);
                } else {
                    less.setAlpha(1f);
                    less.setEnabled(true);
                }

                // More is disabled once every value of the group is visible.
                if (getChildrenCount(groupPosition) == categories.get(groupPosition).getCats().size()) {
                    more.setAlpha(0.3f);
                    more.setEnabled(false);
                } else {
                    more.setAlpha(1f);
                    more.setEnabled(true);
                }

                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Raising the level by one lets getChildrenCount return up to ten more
                        // values; notifyDataSetChanged then rebuilds every row.
                        categories.get(groupPosition).setLevel(categories.get(groupPosition).getLevel() + 1);
                        notifyDataSetChanged();
                    }
                });

                less.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the group to its first ten values.
                        categories.get(groupPosition).setLevel(1);
                        notifyDataSetChanged();
                    }
                });

                // The footer is added inside this child's layout, beneath its content, not as a
                // separate list row.
                singleLayout.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Copies the given list into a new ArrayList, so later edits to the caller's list do not reach
     * the adapter, then redraws. If filters is null, addAll throws and the catch prints it;
     * selectedFilters then stays empty and no redraw happens.
     */
    public void setSelectedFilters(ArrayList<String> filters) {
        try {
            this.selectedFilters = new ArrayList<>();
            this.selectedFilters.addAll(filters);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
