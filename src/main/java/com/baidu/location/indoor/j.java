package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

class j implements o.a {
    final g a_3;

    j(g locator) {
        this.a_3 = locator;
    }

    @Override
    public synchronized void a(double distance, double direction) {
        this.a_3.a_3 = true;
        this.a_3.b_3 = true;
        this.a_3.N = 0.4d;
        if (this.a_3.L > 0.1d || this.a_3.M > 0.1d) {

            double[] position = null;
            boolean useXY = false;
            if (this.a_3.af && this.a_3.ag) {
                position = com.baidu.location.indoor.mapversion.a.a.a(this.a_3.z, distance, direction);
                if (position != null) {
                    useXY = true;
                }
            }
            // fall back to computing from the last coordinates
            if (!(useXY && this.a_3.af && this.a_3.ag)) {
                position = this.a_3.a(this.a_3.M, this.a_3.L, distance, direction);
            }
            this.a_3.ah.add((float) direction);
            this.a_3.O = direction;
            try {
                double referenceLat = this.a_3.M;
                double referenceLng = this.a_3.L;
                if (this.a_3.ad != null) {
                    referenceLat = this.a_3.ad.getLatitude();
                    referenceLng = this.a_3.ad.getLongitude();
                }
                if (!(position[0] < 1.0d || position[1] < 1.0d) && !(n.a(position[0], position[1], referenceLat, referenceLng) > 10000.0d)) {
                    BDLocation bDLocation = new BDLocation();
                    bDLocation.setLocType(161);
                    bDLocation.setLatitude(position[0]);
                    bDLocation.setLongitude(position[1]);
                    bDLocation.setRadius(15.0f);
                    if (this.a_3.Y) {
                        bDLocation.setRadius(8.0f);
                    }
                    bDLocation.setDirection((float) direction);
                    Date date = new Date();
                    bDLocation.setTime(this.a_3.d_3.format(date));
                    this.a_3.M = position[0];
                    this.a_3.L = position[1];
                    if (this.a_3.z != null) {
                        bDLocation.setFloor(this.a_3.z);
                    }
                    if (this.a_3.A != null) {
                        bDLocation.setBuildingID(this.a_3.A);
                    }
                    if (this.a_3.C != null) {
                        bDLocation.setBuildingName(this.a_3.C);
                    }
                    bDLocation.setParkAvailable(this.a_3.F);
                    if (this.a_3.E != null) {
                        bDLocation.setNetworkLocationType(this.a_3.E);
                    } else if (this.a_3.Y) {
                        bDLocation.setNetworkLocationType("ble");
                    } else {
                        bDLocation.setNetworkLocationType("wf");
                    }
                    if (this.a_3.r) {
                        bDLocation.setIndoorLocMode(true);
                        this.a_3.w++;
                        if (this.a_3.R.size() > 50) {
                            this.a_3.R.clear();
                        }
                        this.a_3.R.add(this.a_3.new g_2(this.a_3.m.d(), distance, direction));
                        if (this.a_3.w < 60 && this.a_3.m.d() % 3 == 0) {
                            this.a_3.x++;
                            bDLocation.setNetworkLocationType("dr");
                            BDLocation bDLocation2 = new BDLocation(bDLocation);
                            if (0 != 0) {
                                bDLocation2.setNetworkLocationType(null);
                            } else {
                                bDLocation2.setNetworkLocationType("dr2");
                            }
                            if (this.a_3.Z == null || !this.a_3.Z.c()) {
                                g.access$6000(this.a_3, bDLocation2, 21);
                            } else if (this.a_3.U > 2) {
                                this.a_3.Z.a(bDLocation2);
                            } else {
                                g.access$6000(this.a_3, bDLocation2, 29);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
