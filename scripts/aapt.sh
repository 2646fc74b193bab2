#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes) and compiles the app's resources with theirs through Debian's aapt: R classes
# for the app and every library package, and target/resources.ap_ for Robolectric.
# Usage: scripts/aapt.sh <project dir> <framework-res.apk>
set -e
base=$1
framework=$2
cd "$base/target"
mkdir -p aar classes r-scratch generated-sources/r
for f in aar-files/*.aar; do
    d=aar/$(basename "$f" .aar)
    [ -d "$d" ] || unzip -q "$f" -d "$d"
done
for d in aar/*; do
    [ ! -f "$d/classes.jar" ] || unzip -q -n "$d/classes.jar" -d classes -x 'META-INF/*'
done
pkgs=$(for m in aar/*/AndroidManifest.xml; do grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2; done | sort -u | paste -sd:)
res=()
for d in aar/*/res; do res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I "$framework" -J r-scratch -F resources.ap_ --extra-packages "$pkgs"
# Only changed R files are copied, so javac doesn't recompile them on every build.
cd r-scratch
for f in $(find . -name R.java); do
    cmp -s "$f" "../generated-sources/r/$f" || { mkdir -p "../generated-sources/r/$(dirname "$f")"; cp "$f" "../generated-sources/r/$f"; }
done
