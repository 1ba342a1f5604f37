#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs' classes, links the resources
# with aapt2 (R classes + target/resources.ap_), fetches Cordova's framework sources and builds
# the native stand-ins in stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/res-flat $T/generated-sources/r $T/path $T/native

# AARs: classes on the class path, resources compiled for linking
extra=()
libs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qqo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes -x 'META-INF/*'; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f $T/res-flat/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/res-flat/$name.zip
    libs+=(-R $T/res-flat/$name.zip)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.core's R is the project's own (src/main/java/androidx/core/R.java)
    [ "$pkg" != androidx.core ] && extra+=("$pkg")
  fi
done

rm -f $T/res-flat/app.zip
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml -I $FW \
  $T/res-flat/app.zip "${libs[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  --java $T/generated-sources/r -o $T/resources.ap_
rm -rf $T/generated-sources/r/androidx/core

# Cordova's Java framework, from its npm package
if [ ! -d $T/cordova/package/framework/src ]; then
  (cd $T && npm pack --silent cordova-android@9.1.0 >/dev/null && mkdir -p cordova \
     && tar -xzf cordova-android-9.1.0.tgz -C cordova package/framework/src)
fi

# Native stand-ins of the app shield SDK (stubs/native), for the host's JVM
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for lib in XAS_jni:xas_jni XecureCrypto:xecure_crypto; do
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$T/native/lib${lib%%:*}.so" "stubs/native/${lib##*:}.c"
done
