#!/usr/bin/env bash
# Run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks each AAR's
# classes.jar (main ones into target/classes, Robolectric's own test-scope ones into
# target/test-classes), has Debian's aapt make R for the app and the libraries and the resources
# apk, and writes the file that tells Robolectric where the manifest and resources are.
set -euo pipefail
base=$1
target=$base/target
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
res=() packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$target/classes
    case $aar in
        */aar/test/*) [ -e "$target/aar/main/$name.aar" ] && continue; out=$target/test-classes ;;
    esac
    mkdir -p "$target/aar-x/$name"
    unzip -qo "$aar" -d "$target/aar-x/$name"
    [ -f "$target/aar-x/$name/classes.jar" ] && unzip -qo "$target/aar-x/$name/classes.jar" -d "$out"
    [ "$out" = "$target/classes" ] || continue
    [ -d "$target/aar-x/$name/res" ] && res+=(-S "$target/aar-x/$name/res")
    if [ -s "$target/aar-x/$name/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar-x/$name/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.callatra.zwxcjs.huawei
PROPS
