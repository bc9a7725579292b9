#!/bin/bash
# The resource step, run by the build in generate-sources: unpacks each AAR's classes into target/classes,
# unpacks PullToRefresh's apklib (its src/ is a source root), runs Debian's aapt over the app's res and
# every library's res (R for the app and each library package, target/resources.ap_), and writes
# Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/pulltorefresh
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-config/com/android/tools
RES=(-S src/main/res)
PKGS=()
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
unzip -qo $T/aar/pulltorefresh.apklib -d $T/pulltorefresh
RES+=(-S $T/pulltorefresh/res)
PKGS+=(com.handmark.pulltorefresh.library)
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -M src/main/AndroidManifest.xml "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-config/com/android/tools/test_config.properties
