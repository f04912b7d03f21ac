/*
 * Builds the body of a Google Maps marker info window from a layout and fills a statistics table
 * from the marker's snippet. The snippet is read as newline-separated fields in a fixed order:
 * speed, distance from origin, time, altitude, latitude, longitude and an optional observation. A
 * marker with no snippet shows only its title.
 */
package com.belnoro.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.belnoro.activity.minharotapro.R;

public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater layoutInflater;

    public MyInfoWindowAdapter (LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // A fresh view is inflated on every call, so nothing carries over from one marker to the
        // next.
        View view = layoutInflater.inflate(R.layout.marker, null);

        TextView textTitulo = (TextView) view.findViewById(R.id.title);
        TextView textVel = (TextView) view.findViewById(R.id.velocidade);
        TextView textDistOrigem = (TextView) view.findViewById(R.id.distanciaOrigem);
        TextView textData = (TextView) view.findViewById(R.id.horario);
        TextView textAltitude = (TextView) view.findViewById(R.id.altitude);
        TextView textLat = (TextView) view.findViewById(R.id.lat);
        TextView textLng = (TextView) view.findViewById(R.id.lng);
        TextView textObservacao = view.findViewById(R.id.observacao);

        textTitulo.setText(marker.getTitle());
        // A null snippet hides the whole statistics table and returns early, so only the title is
        // shown.
        if (marker.getSnippet() == null){
            TableLayout table = (TableLayout) view.findViewById(R.id.tableEstatisticas);
            table.setVisibility(View.GONE);
            return view;
        }

        // The snippet must have at least six lines, or one of the index reads below throws. split
        // drops trailing empty strings, so "a\nb\nc\nd\ne\nf\n" gives six entries and no
        // observation.
        String[] estatisticas = marker.getSnippet().split("\n");
        textVel.setText(estatisticas[0]);
        textDistOrigem.setText(estatisticas[1]);
        textData.setText(estatisticas[2]);
        textAltitude.setText(estatisticas[3]);
        textLat.setText(estatisticas[4]);
        textLng.setText(estatisticas[5]);

        if (estatisticas.length>6) {
            textObservacao.setText(estatisticas[6]);
        }

        // When there is no observation, or the seventh line is empty, the field shows a gray hint
        // text instead.
        if (textObservacao.getText().toString().isEmpty()) {
            textObservacao.setText(R.string.msgPressioneSegureObservacao);
            textObservacao.setTextColor(Color.GRAY);
        }

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame, and Maps then takes the body from
        // getInfoContents.
        return null;
    }
}
