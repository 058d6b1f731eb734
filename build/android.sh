#!/bin/bash
# Android build step run by Maven (generate-sources): puts each AAR's classes on the class path,
# links the app's and the AARs' resources with Debian's aapt (R classes and resources.ap_), and
# writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

# Each AAR unpacked; its classes into the main output folder, which javac and surefire both have on
# their class path.
if [ ! -f "$t/aars.stamp" ]; then
    for aar in "$t"/aars/*.aar; do
        unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "${aar%.aar}" 2>/dev/null || [ $? = 11 ]
    done
    for jar in "$t"/aars/*/classes.jar "$t"/aars/*/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    done
    touch "$t/aars.stamp"
fi

# This aapt rejects three forms in the AARs' res: rewrite a copy.
rm -rf "$t/aar-res"
res_args=()
packages=()
for dir in "$t"/aars/*/; do
    name=$(basename "$dir")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -d "$dir/res" ] || continue
    mkdir -p "$t/aar-res"
    cp -r "$dir/res" "$t/aar-res/$name"
    find "$t/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$t/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$t/aar-res/$name")
    packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
if ! aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
        -S src/main/res "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
        --extra-packages "$extra" -F "$t/resources.ap_" > "$t/aapt.log" 2>&1; then
    grep -v 'nothing matches overlay file' "$t/aapt.log" >&2
    exit 1
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=tr.rensanor.dortislem
PROPS
