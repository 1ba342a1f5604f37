/*
 * Converts a transverse Mercator easting and northing into latitude and longitude on a second
 * ellipsoid. The constructor runs the chain in order. SetPara turns the datum-shift constants into
 * radians and a scale ratio. TM2GP inverts the projection on the PC/FT ellipsoid into degrees.
 * GP2WGP converts that position to cartesian coordinates, applies the seven-parameter shift and
 * converts back to latitude and longitude on the AW/FW ellipsoid. Each step passes its output
 * through temp1, temp2 and temp3, so each call overwrites the previous step's values. D2DB,
 * D2DBCH, DB2D and DBCH2D convert between decimal degrees and degree-minute forms.
 */
package com.quadarel.com;

public class TM2GPS {
    /**
     * Height added to the prime-vertical radius in GP2CTR, in place of the h argument.
     */
    private double TH = 122.0320000;
    /**
     * PC is the semi-major axis and FT the inverse flattening of the ellipsoid the grid is
     * projected on.
     */
    private double PC = 6377397.15500000;
    private double FT = 299.152812800000;
    /**
     * x0 is subtracted from the northing side and y0 from the easting side, so the names are
     * swapped relative to the axes they offset.
     */
    private double x0 = 500000.0;
    private double y0 = 200000.0;
    /**
     * Latitude of origin in degrees; its meridian arc is added back to the northing in TM2GP.
     */
    private double Phi0 = 38.0000000;
    /**
     * Translation of the shift, in the units of the cartesian coordinates.
     */
    private double dx = 115.8000;
    private double dy = -474.990;
    private double dz = -674.110;
    /**
     * Rotations in arcseconds; SetPara converts them to radians in TOMEGA, tPhi and TKAPPA.
     */
    private double omega = 1.1600;
    private double Phi = -2.3100;
    private double kappa = -1.6300000;
    /**
     * Scale difference in parts per million; SetPara stores it as a plain ratio in ts.
     */
    private double ds = -6.430000;
    /**
     * Target ellipsoid; FW is the flattening itself, not its inverse.
     */
    private double AW = 6378137.0000000000000000;
    private double FW = 0.0033528106647474805;
    /**
     * Scale factor on the central meridian, applied to every power of the easting offset.
     */
    private double OKKTM = 1.00000000000;
    /**
     * temp1 to temp3 carry each step's result into the next call.
     */
    private double ts, tPhi, TKAPPA, TOMEGA, tx, ty, tz, temp1, temp2, temp3;
    /**
     * Above 1, GP2WGP uses InverseBursa; otherwise it uses InverseMolod.
     */
    private int TMODE;

    private double resultX, resultY, resultPhi, resultLam, resulth;
    private double resultLat, resultLon, resultD, resultB, resultCH;

    /**
     * With TMODE 2 the Bursa path is taken, and 127.00289027777777 is passed as the central
     * meridian in degrees. Afterwards resultPhi/resultLam hold the source-ellipsoid position and
     * resultLat/resultLon the shifted one.
     */
    public TM2GPS(double easting, double northing) {
        SetPara(2);
        TM2GP(easting, northing, 0.0, 0.0, 127.00289027777777);
        GP2WGP();
    }

    public double GetResultX() {
        return resultX;
    }

    public double GetResultY() {
        return resultY;
    }

    public double GetResultPhi() {
        return resultPhi;
    }

    public double GetResultLam() {
        return resultLam;
    }

    public double GetResulth() {
        return resulth;
    }

    public double GetResultD() {
        return resultD;
    }

    public double GetResultB() {
        return resultB;
    }

    public double GetResultCH() {
        return resultCH;
    }

    public double GetResultLat() {
        return resultLat;
    }

    public double GetResultLon() {
        return resultLon;
    }

    /**
     * Minutes keep their fraction. For example, 37.5125 gives D=37, B=30.75 and CH=45.
     */
    public void D2DBCH(double D2DBCHcnv) {
        double Dcnv, Bcnv, CHcnv;
        Dcnv = (int) D2DBCHcnv;
        Bcnv = (D2DBCHcnv - Dcnv) * 60;
        CHcnv = (Bcnv - (int) Bcnv) * 60;
        resultD = Dcnv;
        resultB = Bcnv;
        resultCH = CHcnv;
    }

    /**
     * Minutes are truncated here. For example, 37.5125 gives D=37 and B=30.
     */
    public void D2DB(double D2DBcnv) {
        double Dcnv, Bcnv;
        Dcnv = (int) D2DBcnv;
        Bcnv = (D2DBcnv - Dcnv) * 60;

        resultD = Dcnv;
        resultB = (int) Bcnv;
    }

    public void SetPara(int TMODEcnv) {
        double DEG2RAD;

        // atan(1) is pi/4, so this is pi/180.
        DEG2RAD = Math.atan(1.0) / 45.0;

        tx = dx;
        ty = dy;
        tz = dz;

        TOMEGA = (omega / 3600.0) * DEG2RAD;
        tPhi = (Phi / 3600.0) * DEG2RAD;
        TKAPPA = (kappa / 3600.0) * DEG2RAD;

        ts = ds * (1.0e-06);

        TMODE = TMODEcnv;

        return;

    }

    /**
     * Uses only a3, the central meridian in degrees. It writes latitude and longitude in degrees
     * to resultPhi/resultLam and also to temp1/temp2, which GP2WGP reads.
     */
    public void TM2GP(double easting, double northing, double a1, double a2, double a3) {
        double
                RADC,
                Iferc, II, Iphi0,
                ITWLMD,
                a, eesq, deg, esq,
                xn,
                c0, c1, c2, c3, c4, Bp, merid,
                SinP, CosP, tanp, eta, RMN, RN,
                IEAST, II2, II4, II6, II8, D,
                Num1, Num2, Num3, Num4, tN;

        RADC = 45.0 / Math.atan(1.0);

        a = PC;
        Iferc = OKKTM;

        II = 1.0 / FT;
        Check(II);

        Iphi0 = Phi0 / RADC;
        ITWLMD = a3 / RADC;

        // 1/II is FT, so deg ends as a(1-f), the semi-minor axis.
        deg = 1.0 / II - 1.0;
        deg = a * deg / (1.0 / II);
        esq = (a * a - deg * deg) / (a * a);
        eesq = (a * a - deg * deg) / (deg * deg);
        // esq and eesq are the first and second eccentricity squared; xn is (a-b)/(a+b).
        xn = (a - deg) / (a + deg);

        // These five coefficients make SPHTMD return the meridian arc length from the equator.
        c0 = a * (1.0 - xn + (5.0 / 4.0) * (xn * xn - xn * xn * xn)
                + (81.0 / 64.0) * (Math.pow(xn, 4.0) - Math.pow(xn, 5.0)));
        c1 = (3.0 * a / 2.0) * (xn - xn * xn + (7.0 / 8.0) * (Math.pow(xn, 3.0) -
                Math.pow(xn, 4.0)) + (55.0 / 64.0) * Math.pow(xn, 5.0));
        c2 = (15.0 * a / 16.0) * (xn * xn - Math.pow(xn, 3.0) +
                (3.0 / 4.0) * (Math.pow(xn, 4.0) - Math.pow(xn, 5.0)));
        c3 = (35.0 * a / 48.0) * (Math.pow(xn, 3.0) - Math.pow(xn, 4.0) +
                (11.0 / 16.0) * Math.pow(xn, 5.0));
        c4 = (315.0 * a / 512.0) *
                (Math.pow(xn, 4.0) - Math.pow(xn, 5.0));

        // Removes the false northing and adds the arc to Phi0. A northing equal to x0 gives merid
        // equal to the arc at 38 degrees.
        merid = (northing + ((SPHTMD(c0, c1, c2, c3, c4, Iphi0)) * Iferc) - x0) / Iferc;
        // Starting guess: arc divided by the meridional radius at the equator, where DENOM is 1.
        Bp = merid / ((a * (1.0 - esq)) / Math.pow(DENOM(esq, 0), 3.0));

        // refine the footpoint latitude
        for (int i = 0; i < 5; i++) {
            // Newton step: arc error over the meridional radius at Bp. It always runs five passes
            // with no tolerance test.
            Bp = Bp + (merid - (SPHTMD(c0, c1, c2, c3, c4, Bp))) /
                    ((a * (1.0 - esq)) / Math.pow(DENOM(esq, Bp), 3.0));
        }

        RMN = SPHSR(a, esq, Bp);
        RN = SPHSN(a, esq, Bp);
        SinP = Math.sin(Bp);
        CosP = Math.cos(Bp);
        tanp = SinP / CosP;
        // Squared second eccentricity times cos squared, used in both series.
        eta = (CosP * CosP) * eesq;
        IEAST = easting - y0;

        // Latitude correction in even powers of the easting offset, each divided by the matching
        // power of the scale factor.
        II2 = tanp / (2.0 * RMN * RN * (Math.pow(Iferc, 2.0)));
        II4 = tanp / (24.0 * RMN * Math.pow(RN, 3.0) * (Math.pow(Iferc, 4.0)));
        II6 = tanp / (720.0 * RMN * Math.pow(RN, 5.0) * (Math.pow(Iferc, 6.0)));
        II8 = tanp / (40320.0 * RMN * Math.pow(RN, 7.0) * (Math.pow(Iferc, 8.0)));
        Num2 = 5.0 + 3.0 * (tanp * tanp) + eta - 4.0 * (eta * eta) - 9.0 *
                (tanp * tanp) * eta;
        Num3 = 61.0 + 90.0 * (tanp * tanp) + 46.0 * eta + 45.0
                * Math.pow(tanp, 4.0) - 252.0 * (tanp * tanp) * eta - 3.0 * Math.pow(eta, 2.0)
                + 100.0 * Math.pow(eta, 3.0) - 66.0 * (tanp * tanp) * Math.pow(eta, 2.0) -
                90.0 * Math.pow(tanp, 4.0) * eta + 88.0 * Math.pow(eta, 4.0) +
                225.0 * Math.pow(tanp, 4.0) * Math.pow(eta, 2.0) +
                84.0 * (tanp * tanp) * Math.pow(eta, 3.0) -
                192.0 * (tanp * tanp) * Math.pow(eta, 4.0);
        Num4 = 1385.0 + 3633.0 * (tanp * tanp) + 4095.0 * Math.pow(tanp, 4.0)
                + 1575.0 * Math.pow(tanp, 6.0);

        // temp1 holds latitude in radians here; the end of TM2GP turns it into degrees for GP2WGP.
        Bp = Bp - II2 * (Math.pow(IEAST, 2.0)) + II4 * Num2 * (Math.pow(IEAST, 4.0))
                - II6 * Num3 * (Math.pow(IEAST, 6.0)) + II8 * Num4 * (Math.pow(IEAST, 8.0));
        temp1 = Bp;

        // Longitude offset in odd powers of the easting offset, each divided by cos of the
        // footpoint latitude.
        Num1 = 1 / (RN * CosP * Iferc);
        Num2 = (1 + 2 * (tanp * tanp) + eta) / (6 * (Math.pow(RN, 3.0)) *
                CosP * (Math.pow(Iferc, 3.0)));
        Num3 = ((5 + 6 * eta + 28 * (tanp * tanp) - 3 * (Math.pow(eta, 2.0)) +
                8 * (tanp * tanp) * eta + 24 * Math.pow(tanp, 4.0) - 4 * (Math.pow(eta, 3.0)) +
                4 * (tanp * tanp) * (Math.pow(eta, 2.0)) + 24 * (tanp * tanp) *
                        (Math.pow(eta, 3.0)))) /
                (120 * (Math.pow(RN, 5.0)) * CosP * (Math.pow(Iferc, 5.0)));
        Num4 = (61 + 662 * (tanp * tanp) + 1320 * Math.pow(tanp, 4.0) +
                720 * Math.pow(tanp, 6.0)) / (5040 * (Math.pow(RN, 7.0)) *
                CosP * (Math.pow(Iferc, 7.0)));
        D = IEAST;
        tN = (Num1 * D - Num2 * (Math.pow(D, 3.0))
                + Num3 * (Math.pow(D, 5.0)) - Num4 * (Math.pow(D, 7.0)));
        // Adds the offset to the central meridian in radians before both values become degrees.
        temp2 = ITWLMD + tN;
        temp1 = (temp1 * RADC);
        temp2 = (temp2 * RADC);
        resultPhi = temp1;
        resultLam = temp2;
    }

    /**
     * Returns the reciprocal of a value above 1, so 299.15 becomes about 0.00334. Values at or
     * below 1 pass unchanged.
     */
    private double Check(double value) {
        if (value > 1.0) {
            value = (1.0 / value);
        }
        return value;
    }

    /**
     * Meridian arc length at latitude TTaa, in radians, from the c0..c4 sine series.
     */
    private double SPHTMD(double TMDa, double TMDb, double TMDc, double TMDd, double TMDe,
                          double TTaa) {
        return TMDa * TTaa - TMDb * Math.sin(2.0 * TTaa) + TMDc * Math.sin(4.0 * TTaa) -
                TMDd * Math.sin(6.0 * TTaa) + TMDe * Math.sin(8.0 * TTaa);
    }

    /**
     * Meridional radius of curvature a(1-e2)/W cubed.
     */
    private double SPHSR(double TSRa, double TSRe2, double TSRP) {
        return (TSRa * (1 - TSRe2)) / (Math.pow(DENOM(TSRe2, TSRP), 3.0));
    }

    /**
     * W = sqrt(1 - e2 sin squared of the latitude).
     */
    private double DENOM(double TDEse2, double TDEsP) {
        return Math.sqrt(1.0 - (TDEse2) * (Math.pow(Math.sin(TDEsP), 2.0)));
    }

    /**
     * Prime-vertical radius a/W.
     */
    private double SPHSN(double NNa, double TSNe2, double TSNP) {
        return NNa / (Math.sqrt(1 - (TSNe2) * (Math.pow(Math.sin(TSNP), 2.0))));
    }

    /**
     * Requires TM2GP to have left degrees in temp1/temp2. Each call below replaces all three temps
     * with its own output.
     */
    public void GP2WGP() {
        double Phi, Lam, h;

        Phi = temp1;
        Lam = temp2;
        h = 0;
        // The flattening is passed as 1/FT because GP2CTR takes f, not its inverse.
        GP2CTR(Phi, Lam, h, PC, 1 / FT, 0.0, 0.0, 0.0);

        Phi = temp1;
        Lam = temp2;
        h = temp3;
        if (TMODE > 1) {
            InverseBursa(Phi, Lam, h, 0, 0, 0);
        } else {
            InverseMolod(Phi, Lam, h, 0, 0, 0);
        }

        Phi = temp1;
        Lam = temp2;
        h = temp3;

        WCTR2WGP(Phi, Lam, h);

    }

    /**
     * Takes degrees, derives b and e2 from f, and writes cartesian X, Y, Z to temp1..temp3.
     */
    private void GP2CTR(double GCEPHI, double GCELAM, double GCEH, double a, double f, double Sa,
                        double Sb, double Se2) {
        double XG, YG, ZG, Phi, Lam, RADC, rf, b, e2, N;

        Check(f);

        RADC = 45.0 / Math.atan(1.0);
        Phi = GCEPHI / RADC;
        Lam = GCELAM / RADC;

        rf = 1.0 / f;
        b = (rf - 1.0) * a / rf;

        e2 = (a * a - b * b) / (a * a);

        N = SPHSN(a, e2, Phi);

        XG = (N + TH) * Math.cos(Phi) * Math.cos(Lam);
        YG = (N + TH) * Math.cos(Phi) * Math.sin(Lam);
        // b²/a² times N equals (1-e2)N, the radius term for Z.
        ZG = ((b * b) / (a * a) * N + TH) * Math.sin(Phi);

        temp1 = XG;
        temp2 = YG;
        temp3 = ZG;
        return;
    }

    /**
     * Removes the translation, applies the rotation matrix with small-angle terms, then divides by
     * 1+ts. For example, ts=-6.43e-6 divides by 0.99999357.
     */
    private void InverseBursa(double XT, double YT, double ZT, double a1, double a2, double a3) {
        XT = XT - tx;
        YT = YT - ty;
        ZT = ZT - tz;
        temp1 = (1 / (1 + ts) * (XT - TKAPPA * YT + tPhi * ZT));
        temp2 = ((TKAPPA * XT + YT - TOMEGA * ZT) * (1 / (1 + ts)));
        temp3 = (1 / (1 + ts) * (-tPhi * XT + TOMEGA * YT + ZT));
        return;
    }

    /**
     * Same rotation and division as InverseBursa, but each translated component is first
     * multiplied by 1+ts.
     */
    private void InverseMolod(double XT, double YT, double ZT, double a1, double a2, double a3) {
        XT = XT - tx;
        XT = (XT * (1 + ts));
        YT = (YT - ty) * (1 + ts);
        ZT = (ZT - tz) * (1 + ts);
        temp1 = (1 / (1 + ts) * (XT - TKAPPA * YT + tPhi * ZT));
        temp2 = ((TKAPPA * XT + YT - TOMEGA * ZT) * (1 / (1 + ts)));
        temp3 = (1 / (1 + ts) * (-tPhi * XT + TOMEGA * YT + ZT));
    }

    private void WCTR2WGP(double A, double B, double C) {
        CTR2GP(A, B, C, AW, FW);

    }

    /**
     * Derives b and e2 as GP2CTR does and writes degrees to resultLat/resultLon. The height h is
     * computed but not stored.
     */
    private void CTR2GP(double XG, double YG, double ZG, double a, double f) {
        double b, e2, N, Q, XGYG, PHL, Phi, h, RADC, rf, tpLam, Lat, Lon;

        Check(f);

        RADC = 45.0 / Math.atan(1.0);
        rf = 1.0 / f;
        b = (rf - 1.0) * a / rf;
        e2 = (a * a - b * b) / (a * a);

        // atan covers only -90..90 degrees. The XG and Lon checks at the end restore the quadrant
        // and map longitude into 0..360, e.g. XG=-1, YG=-1 gives 45 + 180 = 225.
        tpLam = Math.atan(YG / XG);

        XGYG = Math.sqrt(XG * XG + YG * YG);

        // Starts from radius a and zero height, then refines N and h from each new latitude.
        N = a;
        Q = 0;
        h = 0;
        PHL = 0;

        // iterate latitude and height until the latitude settles or 30 passes are done
        while (true) {
            Q = Q + 1;
            // Equivalent to asin of Z over ((1-e2)N + h), written with atan.
            Phi = Math.atan(ZG / Math.sqrt((((b * b) / (a * a) * N) +
                    h) * (((b * b) / (a * a) * N) + h) - (ZG * ZG)));
            // The threshold is far below double spacing near 1, so this break needs two equal
            // successive latitudes.
            if (Math.abs(Phi - PHL) < 0.000000000000000001) {
                break;
            }
            N = SPHSN(a, e2, Phi);
            h = XGYG / Math.cos(Phi) - N;
            // Q passes 30 on the 31st latitude evaluation, so at most 31 run.
            if (!(Q <= 30.0)) {
                break;
            }
            PHL = Phi;
        }

        Lat = Phi * RADC;
        Lon = tpLam * RADC;

        // With XG of zero, YG/XG is an infinity and atan gives ±90, so the Y axis maps to 90 or
        // 270.
        if (XG < 0)
            Lon = 180.0 + Lon;
        if (Lon < 0)
            Lon = 360.0 + Lon;

        resultLat = Lat;
        resultLon = Lon;
        return;

    }

    /**
     * Reads degrees times 100 plus minutes. For example, 3730.5 gives 37 + 30.5/60 = 37.50833.
     */
    public double DB2D(double db2dA) {
        double db2dB,
                db2dC,
                db2dD;

        db2dB = db2dA / 100;
        db2dC = (int) db2dB;
        db2dD = db2dB - db2dC;
        db2dC = db2dC + (db2dD * 100 / 60);

        return db2dC;
    }

    /**
     * Reads D.MMSS. For example, 37.3015 gives dbchC=3730.15 and minutes (0.15*100/60) + 30 =
     * 30.25, so the result is 37 + 30.25/60 = 37.50417.
     */
    public double DBCH2D(double dbchA) {
        double dbchB, dbchC, dbchD;

        dbchB = (int) dbchA;
        dbchC = dbchA * 100;
        dbchD = (int) dbchC;
        dbchD = ((dbchC - dbchD) * 100 / 60 + dbchD - dbchB * 100) / 60 + dbchB;
        return dbchD;
    }
}
