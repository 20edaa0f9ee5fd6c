-- Runs as the app's Lua side: shows the latest magnetometer reading and an ad when one is ready.
local field = magneticManager.getMagneticValues()
print("magnetic field x, y, z:", field[1], field[2], field[3])
local ready = adMobManager.isReady()
print("ad ready: " .. tostring(ready))
if ready then
    adMobManager.showAd()
end
