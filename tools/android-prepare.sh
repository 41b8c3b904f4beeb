#!/usr/bin/env bash
# Build step called by Maven (antrun, generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aarfiles, puts their classes on the class path,
# runs aapt over the app's and the libraries' resources (R classes + resources.ap_), and
# writes the test_config.properties through which Robolectric finds those resources.
set -euo pipefail
target=$1 classes=$2 testclasses=$3
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$classes" "$testclasses/com/android/tools" "$target/generated-sources/r"

packages=() resdirs=()
for aar in "$target"/aarfiles/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -x "META-INF/*" -d "$classes" || [ $? -eq 11 ]; }
        done
        touch "$dir/.done"
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done
# classes unpacked earlier stay, even when this run found them already done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -f "$target/resources.ap_"
aapt package -f -m --auto-add-overlay --non-constant-id \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resdirs[@]}" \
    "${assets[@]}" \
    -I "$framework" \
    -F "$target/resources.ap_" 2>&1 | grep -v -e 'nothing matches overlay' -e '^\s*$' || true
[ -f "$target/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=app.com.payrewards
PROPS
