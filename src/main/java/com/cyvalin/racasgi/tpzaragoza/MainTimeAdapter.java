/*
 * Turns parallel string arrays into list rows of the custom_time_main layout, each showing a line
 * label, a destination and two waiting times, with every label painted in the same two colours.
 * The row count comes from destinos, which is handed to ArrayAdapter, while getView reads the same
 * position from all four arrays, so lines, primeros and segundos must be at least as long as
 * destinos.
 */
package com.cyvalin.racasgi.tpzaragoza;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MainTimeAdapter extends ArrayAdapter<String> {

    String[] destinos = new String[0];
    String[] lines = new String[0];
    String[] primeros = new String[0];
    String[] segundos = new String[0];
    /**
     * Both colours hold hex digits without the leading '#', which getView adds, so "00A0E0"
     * becomes "#00A0E0".
     */
    String colorT = "";
    String colorB = "";
    Context context;
    LayoutInflater inflater;

    public MainTimeAdapter(Context context,
                           String[] lines, String[] destinos, String[] prim, String[] second, String colB, String colT){

        super(context, R.layout.custom_time_main, destinos);

        this.context = context;
        this.destinos = destinos;
        this.lines = lines;
        this.primeros = prim;
        this.segundos = second;
        this.colorB = colB;
        this.colorT = colT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every text and colour is set again below, so
        // nothing from its previous position survives.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_time_main, null);
        }

        ViewHolder holder = new ViewHolder();
        holder.destination = convertView.findViewById(R.id.destination);
        holder.time1 = convertView.findViewById(R.id.time1);
        holder.time2 = convertView.findViewById(R.id.time2);
        holder.line = convertView.findViewById(R.id.line);

        holder.destination.setTextSize(16);

        String prim;
        String segund;

        // An estimate containing "Sinestimacin" shows a fixed text. Any other estimate is rebuilt:
        // "5 minutos." loses "minutos", its spaces and its dot, leaving "5", and then gets "
        // minutos" back to read "5 minutos".
        if (primeros[position].contains("Sinestimacin")){
            prim = "Sin estimación";
        }
        else{
            prim = primeros[position].replace("minutos", "")
                    .replace(" ", "").replace(".", "") + " minutos";
        }

        if (segundos[position].contains("Sinestimacin")){
            segund = "Sin estimación";
        }
        else{
            segund = segundos[position].replace("minutos", "")
                    .replace(" ", "").replace(".", "") + " minutos";
        }

        holder.time1.setText(prim);
        holder.time2.setText(segund);
        holder.destination.setText(destinos[position]);
        holder.line.setText(lines[position]);

        // Color.parseColor throws IllegalArgumentException for a string that is not a valid
        // colour, and the exception leaves getView.
        holder.line.setBackgroundColor(Color.parseColor("#" + colorB));
        holder.line.setTextColor(Color.parseColor("#" + colorT));

        return convertView;
    }

    public class ViewHolder {
        TextView destination;
        TextView time1;
        TextView time2;
        TextView line;
    }
}
