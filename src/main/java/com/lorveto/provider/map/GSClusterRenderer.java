/*
 * Customises how user markers are drawn. Single users get their own pin drawable and clusters of
 * several users get one shared icon. Clustering is switched off at the map's maximum zoom, which
 * the owner must push in through setCurrentZoomLevel before re-clustering.
 */
package com.lorveto.provider.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.elnovia.lorveto.R;

public class GSClusterRenderer extends DefaultClusterRenderer<UserMarker> {

    private float mCurrentZoomLevel;
    private float mMaxZoomLevel;

    public GSClusterRenderer(Context context, GoogleMap map, ClusterManager<UserMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<UserMarker> cluster, MarkerOptions markerOptions) {
        if (cluster.getItems().size() == 1) {
            super.onBeforeClusterRendered(cluster, markerOptions);
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.cluster_icon));
        }
    }

    @Override
    protected void onBeforeClusterItemRendered(UserMarker item, MarkerOptions markerOptions) {
        // The icon comes from the item's own drawable resource, which is set when the marker is
        // built.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getPinDrawable()));
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<UserMarker> cluster) {
        // Both fields start at 0, so until setCurrentZoomLevel runs they are equal and every
        // cluster is drawn as separate markers; the same holds at maximum zoom, for example 21 of
        // 21.
        return mMaxZoomLevel != mCurrentZoomLevel && cluster.getSize() > 1;
    }

    public void setCurrentZoomLevel(float currentZoomLevel, float maxZoomLevel) {
        mCurrentZoomLevel = currentZoomLevel;
        mMaxZoomLevel = maxZoomLevel;
    }
}
