#!/bin/bash
# Android steps of the Maven build (no Android Gradle plugin here), run at generate-sources:
#  1. copies src/main/java, less the files that build/excluded-sources.txt names, to target/app-src;
#  2. unpacks the AARs that maven-dependency-plugin copied: classes into target/classes (test AARs into
#     target/test-classes), resources for aapt;
#  3. makes R for the app, its own extra R packages and every AAR's package, and the resource apk;
#  4. writes the test_config.properties by which Robolectric finds the manifest and resources.
set -euo pipefail
pkg=$1
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/app-src
mkdir -p $T/app-src $T/classes $T/test-classes $T/aars/unpacked
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build/excluded-sources.txt > $T/excluded.lst
tar -C src/main/java -cf - --exclude-from=$T/excluded.lst . | tar -C $T/app-src -xf -

res_args=(-S src/main/res)
extra="com.elvovia.smarthome:com.facecore.bh"
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aars/unpacked/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
        fi
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -q -o "$jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; }
        done
        if [ $scope = main ]; then
            [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
            p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
            [ -n "$p" ] && extra="$extra:$p"
        fi
    done
done

rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    "${res_args[@]}" "${asset_args[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$pkg
PROPS
