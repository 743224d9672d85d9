#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven resolved, puts their classes where javac
# and surefire see them, compiles the app's and the AARs' resources with Debian's aapt into the R classes and a
# resource apk, and writes Robolectric's test_config.properties.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
target=$here/target
fw=/usr/share/android-framework-res/framework-res.apk
work=$target/aar/unpacked
gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # aar, classes dir
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar); dir=$work/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
    if [ -d "$dir/res" ]; then # Debian's aapt 1 reads a few newer forms differently
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      find "$dir/res" -maxdepth 1 -type d -name '*-v3[1-9]*' -exec rm -rf {} +
    fi
    touch "$dir/.done"
  fi
}
main_aars=$(ls "$target"/aar/main/*.aar)
for aar in $main_aars; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

res_args=() pkgs=com.bellevio.weather
for aar in $main_aars; do
  dir=$work/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
if [ -d "$here/stubs/res" ]; then # resources of the stand-in libraries (RCLayout's attrs)
  res_args=(-S "$here/stubs/res" "${res_args[@]}"); pkgs="$pkgs:com.gcssloop.rclayout"
fi
mkdir -p "$here/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$here/src/main/AndroidManifest.xml" \
  -S "$here/src/main/res" "${res_args[@]}" -A "$here/src/main/assets" -I "$fw" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$pkgs"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cn.xz.tianqi
PROPS
