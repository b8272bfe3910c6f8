#!/usr/bin/env bash
# Makes the Android side of the build that Maven has no plug-in for:
#  1. explodes every AAR that maven-dependency-plugin copied to target/aar/{main,test} into a folder of its own;
#  2. rewrites the aapt2-era values XML in those AARs that Debian's aapt (v1) rejects;
#  3. runs aapt over src/main/res and the AARs' res: R.java for the app and every AAR package
#     (target/generated-sources/r) and the resources apk Robolectric reads (target/app.ap_).
# Usage: android-res.sh <basedir> <target dir> <aapt> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; aapt=$3; framework=$4

for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for f in "$dir"/res/values*/*.xml; do
      [ -e "$f" ] || continue
      # <id name="x"/> shorthand -> <item type="id" name="x"/>
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
      # a format on an android: attr inside a styleable, and attrs repeated in one styleable
      perl -0pi -e 's{<declare-styleable\b.*?</declare-styleable>}{my $s=$&; $s=~s{<attr\b[^>]*name="android:[^>]*>}{(my $t=$&)=~s/\s+format="[^"]*"//; $t}ge; my %seen; $s=~s{(\s*<attr name="([^"]*)"[^>]*?(?:/>|>.*?</attr>))}{$seen{$2}++ ? "" : $1}gse; $s}gse' "$f"
    done
  fi
done

res_args=(-S "$base/src/main/res")
packages=(com.facebook.react)
for dir in "$target"/aar/main/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "${dir%/}/res"); fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

mkdir -p "$target/generated-sources/r"
"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
