#!/usr/bin/env bash
# Joins the Android parts that Maven can't: unpacks the AARs (classes into target/classes, or
# target/test-classes for the test ones) and the pulltorefresh apklib (sources), runs Debian's aapt
# for R and target/resources.ap_, writes Robolectric's test_config.properties and builds the empty
# native libwebp.so. Called by the pom in generate-sources with the framework-res.apk path.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=$1
T=target
rm -rf $T/aar-unpacked $T/apklib $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/apklib/pulltorefresh $T/generated-sources/r $T/classes $T/test-classes $T/native

res_args=() packages=()
add_package() { # the package a manifest names
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1)")
}
for aar in $T/aar/*.aar; do
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $T/classes; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then add_package "$dir/AndroidManifest.xml"; fi
done
for aar in $T/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  dir=$T/aar-unpacked/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $T/test-classes; fi
done
unzip -q -o $T/aar/*pulltorefresh*.apklib -d $T/apklib/pulltorefresh
res_args+=(-S $T/apklib/pulltorefresh/res)
add_package $T/apklib/pulltorefresh/AndroidManifest.xml

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lorvelia.zxtyg
PROPS

echo 'void webp_placeholder(void) {}' | gcc -shared -fPIC -x c - -o $T/native/libwebp.so
