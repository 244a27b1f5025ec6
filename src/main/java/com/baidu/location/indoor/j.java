/*
 * Turns each step reported through o.a (a distance and a direction) into a BDLocation of type 161,
 * placed relative to the locator's last stored coordinates, and writes the result back into the g
 * instance given to the constructor. Everything read and written lives in that shared instance: M
 * and L hold the last accepted latitude and longitude, and ah, O, R, w and x record the steps. The
 * callback is synchronized on this object, not on the locator, so only calls made through the same
 * instance run one at a time.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

class j implements o.a {
    final g locator;

    j(g locator) {
        this.locator = locator;
    }

    @Override
    public synchronized void a(double distance, double direction) {
        this.locator.a_3 = true;
        this.locator.b_3 = true;
        this.locator.N = 0.4d;
        // If both L and M are at most 0.1, for example still 0.0, no location is built and the
        // step changes nothing else.
        if (this.locator.L > 0.1d || this.locator.M > 0.1d) {

            double[] position = null;
            boolean useXY = false;
            // The floor-based result for floor z is used only when af and ag are both set and the
            // helper returns non-null.
            if (this.locator.af && this.locator.ag) {
                position = com.baidu.location.indoor.mapversion.a.a.a(this.locator.z, distance, direction);
                if (position != null) {
                    useXY = true;
                }
            }
            // fall back to computing from the last coordinates
            if (!(useXY && this.locator.af && this.locator.ag)) {
                position = this.locator.a(this.locator.M, this.locator.L, distance, direction);
            }
            // The direction is recorded even when the position is rejected below.
            this.locator.ah.add((float) direction);
            this.locator.O = direction;
            // A null position or any exception while building the location is caught and dropped,
            // so such a step yields no location.
            try {
                double referenceLat = this.locator.M;
                double referenceLng = this.locator.L;
                if (this.locator.ad != null) {
                    referenceLat = this.locator.ad.getLatitude();
                    referenceLng = this.locator.ad.getLongitude();
                }
                // The point is rejected if either coordinate is below 1.0 or if n.a for the point
                // and the reference exceeds 10000; M and L then stay unchanged.
                if (!(position[0] < 1.0d || position[1] < 1.0d) && !(n.a(position[0], position[1], referenceLat, referenceLng) > 10000.0d)) {
                    BDLocation location = new BDLocation();
                    location.setLocType(161);
                    location.setLatitude(position[0]);
                    location.setLongitude(position[1]);
                    location.setRadius(15.0f);
                    if (this.locator.Y) {
                        location.setRadius(8.0f);
                    }
                    location.setDirection((float) direction);
                    location.setTime(this.locator.d_3.format(new Date()));
                    // An accepted point becomes the base for the next step's computation.
                    this.locator.M = position[0];
                    this.locator.L = position[1];
                    if (this.locator.z != null) {
                        location.setFloor(this.locator.z);
                    }
                    if (this.locator.A != null) {
                        location.setBuildingID(this.locator.A);
                    }
                    if (this.locator.C != null) {
                        location.setBuildingName(this.locator.C);
                    }
                    location.setParkAvailable(this.locator.F);
                    if (this.locator.E != null) {
                        location.setNetworkLocationType(this.locator.E);
                    } else if (this.locator.Y) {
                        location.setNetworkLocationType("ble");
                    } else {
                        location.setNetworkLocationType("wf");
                    }
                    if (this.locator.r) {
                        location.setIndoorLocMode(true);
                        this.locator.w++;
                        // R is cleared once it holds more than 50 entries, so after the add below
                        // it holds at most 51.
                        if (this.locator.R.size() > 50) {
                            this.locator.R.clear();
                        }
                        this.locator.R.add(this.locator.new g_2(this.locator.m.d(), distance, direction));
                        // A copy tagged dr2 is handed on only while w is under 60 and m.d() is a
                        // multiple of 3 (3, 6, 9 pass; 4 does not). It goes to access$6000 with 21
                        // when Z is null or Z.c() is false, to Z.a when U exceeds 2, and otherwise
                        // to access$6000 with 29.
                        if (this.locator.w < 60 && this.locator.m.d() % 3 == 0) {
                            this.locator.x++;
                            location.setNetworkLocationType("dr");
                            BDLocation drLocation = new BDLocation(location);
                            drLocation.setNetworkLocationType("dr2");
                            if (this.locator.Z == null || !this.locator.Z.c()) {
                                g.access$6000(this.locator, drLocation, 21);
                            } else if (this.locator.U > 2) {
                                this.locator.Z.a(drLocation);
                            } else {
                                g.access$6000(this.locator, drLocation, 29);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
