package com.google.android.gms.ads.nativead;

import android.net.Uri;

import com.google.android.gms.internal.ads.zzadu;
import com.google.android.gms.internal.ads.zzaea;
import com.google.android.gms.internal.ads.zzala;
import com.google.android.gms.internal.ads.zzddr;
import com.google.android.gms.internal.ads.zzepc;
import com.google.android.gms.internal.measurement.zzkp;
import com.google.android.gms.internal.measurement.zzmz;
import com.google.android.gms.internal.measurement.zznc;
import com.google.android.gms.measurement.internal.zzbf;
import com.google.android.gms.measurement.internal.zzfh;
import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One object serves four callback interfaces; no method reads instance state.
 */
public final class zza implements zzaea, zzddr, zzfh, ObjectConstructor {
    public static final zzkp zza = new zzkp();

    /**
     * Throws IllegalArgumentException with no message when expression is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public zza() {
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public Object construct() {
        return new LinkedHashMap();
    }

    @Override // com.google.android.gms.internal.ads.zzddr
    public void zza_4(Object obj) {
        ((zzepc) obj).zzb$1();
    }

    @Override // com.google.android.gms.internal.ads.zzaea
    public zzadu[] zza(Uri uri, Map map) {
        // Always returns a new one-element array and ignores both uri and map.
        return new zzadu[]{new zzala()};
    }

    @Override // com.google.android.gms.measurement.internal.zzfh
    public Object zza_5() {
        List list = zzbf.zzcz;
        return ((zznc) zzmz.zza.get()).zzax();
    }
}
