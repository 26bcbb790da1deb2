/*
 * Provides the filter panel. Each checkbox maps to a fixed category id string, and clicking it
 * adds or removes that id from the categories list. One radio button records whether the order is
 * descending. The host reads the choices with getCategories and isAscendant and resets them with
 * clearFilterPreferences. The choices live in fields, so they persist while the host reuses this
 * instance, even though the view is rebuilt each time it is shown.
 */
package ar.com.evvoro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, like the list fragment, although the host keeps it only in a field.
 */
public class FilterOptionsFragment extends Fragment implements Serializable{

    /**
     * Ids added to categories when the matching checkbox is checked, then passed to the list
     * fragment in its argument bundle.
     */
    private static final String CUIDADO_PERSONAL = "1";
    private static final String SERVICIOS  = "2";
    private static final String GASTRONOMIA  = "9";
    private static final String MODA  = "10";
    private static final String DECO = "11";
    private static final String MAS = "12";
    private static final String ENTRETENIMIENTO = "13";

    /**
     * Holds no duplicates and keeps ids in the order they were checked; getCategories returns this
     * same list.
     */
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * Starts false, so a new panel means ascending order.
     */
    private boolean descendant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated anew on every display.
        ScrollView vi = (ScrollView) inflater.inflate(R.layout.filter_options, container, false);
        CheckBox cp = vi.findViewById(R.id.cuidado_personal);
        // onClick fires after the checkbox toggles, so isChecked already shows the new state.
        cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                updateFilterPreferences(cb, CUIDADO_PERSONAL);
            }
        });

        RadioButton asc = vi.findViewById(R.id.ascendant);
        // The radio buttons are set from the stored order each time the view is rebuilt.
        asc.setChecked(!descendant);
        RadioButton des = vi.findViewById(R.id.descendant);
        des.setChecked(descendant);
        // Only the descending button is tracked; when it becomes unchecked, isChecked is false and
        // the order returns to ascending.
        des.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FilterOptionsFragment.this.descendant = isChecked;
            }
        });

        CheckBox et = vi.findViewById(R.id.entretenimientos);
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                updateFilterPreferences(cb, ENTRETENIMIENTO);
            }
        });

        CheckBox gas = vi.findViewById(R.id.gastronomia);
        gas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                updateFilterPreferences(cb, GASTRONOMIA);
            }
        });

        CheckBox hd = vi.findViewById(R.id.home_deco);
        hd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                updateFilterPreferences(cb, DECO);
            }
        });

        CheckBox mod = vi.findViewById(R.id.moda);
        mod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                updateFilterPreferences(cb, MODA);
            }
        });

        CheckBox mucho = vi.findViewById(R.id.mucho_mas);
        mucho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                updateFilterPreferences(cb, MAS);
            }
        });

        CheckBox ser = vi.findViewById(R.id.servicios);
        ser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                updateFilterPreferences(cb, SERVICIOS);
            }
        });

        return vi;
    }

    /**
     * For example, checking the gastronomia box adds "9", a second add is skipped by the contains
     * check, and unchecking removes it.
     */
    private void updateFilterPreferences(CheckBox cb, String category){
        if(cb.isChecked()){
            if(!categories.contains(category)){
                categories.add(category);
            }
        }else{
            // remove(Object) does nothing when the id is absent.
            categories.remove(category);
        }
    }

    /**
     * Resets to no categories and ascending order; the views already on screen are not updated.
     */
    public void clearFilterPreferences(){
        categories.clear();
        descendant = false;
    }

    public ArrayList<String> getCategories(){
        return categories;
    }

    /**
     * Inverts the stored flag, so the host always receives the ascending sense.
     */
    public boolean isAscendant(){
        return !descendant;
    }
}
