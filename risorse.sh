#!/usr/bin/env bash
# Fase generate-sources di Maven: mette le classi delle AAR (copiate in target/aar) nel
# classpath, genera R.java con aapt per l'app e per ogni AAR con risorse, e crea l'apk delle
# risorse che Robolectric legge da com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
rm -rf "$T/aar-res" "$T/aar-x"
ARGS=()
PACCHETTI=()
for A in "$T"/aar/*.aar; do
    N=$(basename "$A" .aar)
    D=$T/aar-x/$N
    mkdir -p "$D" && unzip -o -q "$A" -d "$D"
    [ -f "$D/classes.jar" ] && unzip -o -q "$D/classes.jar" -d "$T/classes"
    if [ -d "$D/res" ] && [ -n "$(ls -A "$D/res")" ]; then
        mkdir -p "$T/aar-res"
        cp -r "$D/res" "$T/aar-res/$N"
        # aapt 1 non conosce <id name=.../> ne' android:lStar (API 31): il campo di R resta
        # ColorStateListItem_android_lStar
        find "$T/aar-res/$N" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
        ARGS+=(-S "$T/aar-res/$N")
        PACCHETTI+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$D/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PACCHETTI[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${ARGS[@]}" \
    --extra-packages "$EXTRA" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/risorse.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/risorse.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=tsi.itisdama2021mobile
EOF
