#!/usr/bin/env bash
# Unpacks the support library AARs (Maven puts none on a class path) and makes R and the resource APK with aapt.
# Run by Maven (generate-sources); $1 is the framework-res.apk to link against, $2 the build directory.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${2:-target}
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aapt $t/aar
res=() pkgs=()
for aar in $(find $t/aars/main -name '*.aar' | sort); do
    d=$t/aar/$(dirname "${aar#$t/aars/}")
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $t/classes; done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"); fi
done
for aar in $(find $t/aars/test -name '*.aar' 2>/dev/null); do
    d=$t/aar/$(dirname "${aar#$t/aars/}")
    mkdir -p "$d" && unzip -qo "$aar" classes.jar -d "$d"
    unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $t/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res "${res[@]}" \
    -A src/main/assets --extra-packages "$extra" -J $t/generated-sources/r -F $t/aapt/resources.ap_
