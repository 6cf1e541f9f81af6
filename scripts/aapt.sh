#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths and makes R with
# Debian's aapt. Called by the pom in generate-sources: scripts/aapt.sh BASEDIR TARGET
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # AAR folder, class output folder
    local aar name dir
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [[ -e $aar ]] || continue
        name=$(basename "$aar" .aar)
        dir=$target/aar-unpacked/$name
        if [[ ! -d $dir ]]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            # aapt v1 rejects aapt2's <id name="x"/>.
            if [[ -d $dir/res ]]; then
                grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
            fi
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [[ -e $jar ]]; then
                unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
            fi
        done
    done
}

unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

args=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    if [[ -d $dir/res ]]; then
        args+=(-S "$dir/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${args[@]}" \
    -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"
